/*
 * Runs a two-sided penalty shootout: one side picks one of three targets to kick at, the other
 * side picks one to defend, and a goal counts whenever the two picks differ. Settings saved by
 * SharedPref pick which character is player 1, whether player 2 is a person or the CPU, and
 * whether music plays. Each turn follows a fixed chain driven by Handler delays: showPlayers and
 * showTargets, then onClick, hideTargets and showKick, then scoring, checkForWin, and either the
 * next turn or the winner screen. State shared across these steps (who kicks, the round, the picks
 * and the scores) lives in fields, so it is only valid in that order.
 */
package com.miverio.plantcarereminder;

import static com.miverio.plantcarereminder.CommonStaticVoids.SendLog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.plattysoft.leonids.ParticleSystem;

import java.util.Arrays;
import java.util.Random;

/**
 * Single screen that also acts as the click listener for the three target views; other views use
 * their own lambdas.
 */
public class Game02Activity extends AppCompatActivity implements View.OnClickListener {


    ImageView iv_cancel, iv_player_kick, iv_player_defense, iv_soccer_ball;
    TextView tv_cancel, tv_player_kick_arrow, tv_player_defense_arrow;
    /**
     * Two rows of six score dots, one row per player, in the order of score_01_arr and
     * score_02_arr. The sixth dot is used for the extra round and for every sudden-death round
     * after it.
     */
    ConstraintLayout[] score_01, score_02;
    /**
     * Loaded once in onCreate and reused on several views at the same time, so a listener set on
     * one of these fires once for each view it was started on.
     */
    Animation game_rotate_center, game_rotate_center_hide, game_rotate_center_hide_target, game_rotate_kick,
            game_appearance_from_top_01, game_appearance_from_top_02, game_appearance_from_top_03,
            game_disappearing_down;

    ConstraintLayout cl_winner;
    ImageView iv_sound, iv_winner;
    TextView tv_again, tv_score, tv_winner_name, tv_winner_side;
    LinearLayout ll_person_1, ll_person_2, ll_load_new_game;
    TextView tv_person_1_name, tv_person_1_side, tv_person_2_name, tv_person_2_side;

    Handler handler;
    Context context;

    // TARGETS TOP
    ImageView[] iv_target;
    /**
     * Order matters: showKick reads index 0 as the left side, 1 as the centre and 2 as the right
     * side, both when it moves the ball and defender and when it picks the defense picture.
     */
    int[] target_arr = {
            R.id.iv_target_left_bottom,
            R.id.iv_target_center,
            R.id.iv_target_right_bottom,
    };
    /**
     * Also bounds the random CPU picks: randomNumber(target_quantity - 1) gives 0, 1 or 2.
     */
    int target_quantity = target_arr.length;

    // DOTS DOWN
    int[] score_01_arr = {
            R.id.cl_score_01_01,
            R.id.cl_score_01_02,
            R.id.cl_score_01_03,
            R.id.cl_score_01_04,
            R.id.cl_score_01_05,
            R.id.cl_score_01_06
    };
    int[] score_02_arr = {
            R.id.cl_score_02_01,
            R.id.cl_score_02_02,
            R.id.cl_score_02_03,
            R.id.cl_score_02_04,
            R.id.cl_score_02_05,
            R.id.cl_score_02_06
    };
    /**
     * One code per round for player 1: 0 not yet kicked, 1 scored, 2 missed. setScore reads these
     * codes to colour the dots.
     */
    int[] score_01_arr_fill = {0, 0, 0, 0, 0, 0};
    int[] score_02_arr_fill = {0, 0, 0, 0, 0, 0};
    // INNER VARIABLES
    Boolean cancel_button = false;
    /**
     * 0 puts the first character on player 1's side; any other value swaps the two characters,
     * their names and their pictures.
     */
    int game_plant;
    int game_sound;
    /**
     * Value 2 is also handled: player 1 becomes CPU and player 2 a person, but the side labels are
     * not set.
     */
    int game_side; // 0 - player vs cpu / 1 - player vs player
    int direction_selection = 0;  // 0 kick / 1 defense
    int player_kick = 0; // 0 player 1 / 1 player 2
    int score_player_1 = 0;
    int score_player_2 = 0;
    /**
     * Zero-based index of the current round. It only advances after player 2 has kicked, so both
     * players write to the same slot of their fill arrays in one round. It is held at 5 once
     * sudden death begins.
     */
    int kick_round = 0;
    /**
     * Kick pictures indexed by player: 0 for player 1, 1 for player 2.
     */
    int[] image_of_plant_kick;
    /**
     * Indexed [player][pose]: pose 0 centre, 1 left, 2 right, 3 the winner picture shown by
     * winner().
     */
    int[][] image_of_plant_defense;

    /**
     * Always holds the kick target, even when the CPU or player 2 is the kicker. target_player_2
     * always holds the defense target. showKick compares the two.
     */
    int target_player_1 = 0;
    int target_player_2 = 0;

    /**
     * 0 while the game runs, 1 or 2 once checkForWin has found a winner. winner() subtracts 1 to
     * index names and pictures.
     */
    int winner = 0;

    String[] person_names;


    // ANIMATION VARIABLES
    int animation_size = 0;

    boolean[] players_person;

    SharedPref sharedPref;
    MediaPlayer main_sound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // SharedPref and the day/night mode are set up before super.onCreate and setContentView,
        // so the mode is applied before the layout is inflated.
        sharedPref = new SharedPref(this);
        CommonStaticVoids.SetDayNightMode(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game02);
        context = this;
        handler = new Handler();

        // LAYOUT WITHOUT WINDOW LIMITS
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // CANCEL BUTTON
        iv_cancel = (ImageView) findViewById(R.id.iv_cancel);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setVisibility(View.GONE);
        // The first tap only reveals the confirmation text. A tap on that text leaves the screen,
        // and a second tap on the icon hides it again.
        iv_cancel.setOnClickListener(v -> {
            if (cancel_button) {
                tv_cancel.setVisibility(View.GONE);
                cancel_button = false;
            } else {
                tv_cancel.setVisibility(View.VISIBLE);
                cancel_button = true;
            }
        });
        tv_cancel.setOnClickListener(v -> finish());

        // SOUND
        iv_sound = (ImageView) findViewById(R.id.iv_sound);

        // AGAIN
        tv_again = (TextView) findViewById(R.id.tv_again);
        tv_again.setVisibility(View.GONE);
        // Closes the winner panel and clears winner before restartGame resets the round state and
        // redraws the field.
        tv_again.setOnClickListener(v -> {
            cl_winner.setVisibility(View.GONE);
            winner = 0;
            restartGame();
        });

        // INITIAL SHARED
        game_plant = sharedPref.loadGameTemp(0);
        game_side = sharedPref.loadGameTemp(1);
        game_sound = sharedPref.loadGameTemp(2);

        // TARGETS TOP
        iv_target = new ImageView[target_quantity];
        // The targets start hidden. showTargets reveals them after its delay, and each one routes
        // its taps to onClick.
        for (int i = 0; i < target_quantity; i++) {
            iv_target[i] = (ImageView) findViewById(target_arr[i]);
            iv_target[i].setOnClickListener(this);
            iv_target[i].setVisibility(View.GONE);
        }

        // KEEPER ---
        iv_player_kick = (ImageView) findViewById(R.id.iv_player_kick);
        iv_player_defense = (ImageView) findViewById(R.id.iv_player_defense);
        iv_soccer_ball = (ImageView) findViewById(R.id.iv_soccer_ball);
        tv_player_kick_arrow = (TextView) findViewById(R.id.tv_player_kick_arrow);
        tv_player_defense_arrow = (TextView) findViewById(R.id.tv_player_defense_arrow);



        // Everything on the field starts hidden, so the first showPlayers and showTargets can
        // animate it in.
        iv_player_kick.setVisibility(View.GONE);
        iv_player_defense.setVisibility(View.GONE);
        iv_soccer_ball.setVisibility(View.GONE);
        tv_player_kick_arrow.setVisibility(View.GONE);
        tv_player_defense_arrow.setVisibility(View.GONE);


        // ANIMATION
        game_rotate_center = AnimationUtils.loadAnimation(this, R.anim.game_rotate_center);
        game_rotate_center_hide = AnimationUtils.loadAnimation(this, R.anim.game_rotate_center_hide);
        game_rotate_center_hide_target = AnimationUtils.loadAnimation(this, R.anim.game_rotate_center_hide_target);
        game_appearance_from_top_01 = AnimationUtils.loadAnimation(this, R.anim.game_appearance_from_top_01);
        game_appearance_from_top_02 = AnimationUtils.loadAnimation(this, R.anim.game_appearance_from_top_02);
        game_appearance_from_top_03 = AnimationUtils.loadAnimation(this, R.anim.game_appearance_from_top_03);
        game_rotate_kick = AnimationUtils.loadAnimation(this, R.anim.game_rotate_kick);
        game_disappearing_down = AnimationUtils.loadAnimation(this, R.anim.game_01_pot_disappearing_down);





        // PERSONS BANNER
        ll_person_1 = (LinearLayout) findViewById(R.id.ll_person_1);
        ll_person_2 = (LinearLayout) findViewById(R.id.ll_person_2);
        tv_person_1_name = (TextView) findViewById(R.id.tv_person_1_name);
        tv_person_2_name = (TextView) findViewById(R.id.tv_person_2_name);
        tv_person_1_side = (TextView) findViewById(R.id.tv_person_1_side);
        tv_person_2_side = (TextView) findViewById(R.id.tv_person_2_side);

        // SCORE BANNER
        score_01 = new ConstraintLayout[6];
        score_02 = new ConstraintLayout[6];
        for (int f = 0; f < score_01.length; f++) {
            score_01[f] = (ConstraintLayout) findViewById(score_01_arr[f]);
            score_02[f] = (ConstraintLayout) findViewById(score_02_arr[f]);
        }
        tv_score = (TextView) findViewById(R.id.tv_score);

        // WINNER
        cl_winner = (ConstraintLayout) findViewById(R.id.cl_winner);
        cl_winner.setVisibility(View.GONE);
        iv_winner = (ImageView) findViewById(R.id.iv_winner);
        tv_winner_name = (TextView) findViewById(R.id.tv_winner_name);
        tv_winner_side = (TextView) findViewById(R.id.tv_winner_side);

        // LOAD NEW GAME
        ll_load_new_game = (LinearLayout) findViewById(R.id.ll_load_new_game);
        ll_load_new_game.setVisibility(View.GONE);


        person_names = new String[2];
        image_of_plant_kick = new int[2];
        image_of_plant_defense = new int[2][4];
        // Both branches fill the same slots with the characters swapped. For example, with
        // game_plant 1, player 1 is shown with the kalvin drawables and the second name string.
        if (game_plant == 0) {
            person_names[0] = getResources().getString(R.string.plant_name_35);
            person_names[1] = getResources().getString(R.string.plant_name_36);
            image_of_plant_kick[0] = R.drawable.player_kick_steve;
            image_of_plant_kick[1] = R.drawable.player_kick_kalvin;
            image_of_plant_defense[0][0] = R.drawable.player_defense_steve_center;
            image_of_plant_defense[0][1] = R.drawable.player_defense_steve_left;
            image_of_plant_defense[0][2] = R.drawable.player_defense_steve_right;
            image_of_plant_defense[0][3] = R.drawable.player_steve_win;
            image_of_plant_defense[1][0] = R.drawable.player_defense_kalvin_center;
            image_of_plant_defense[1][1] = R.drawable.player_defense_kalvin_left;
            image_of_plant_defense[1][2] = R.drawable.player_defense_kalvin_right;
            image_of_plant_defense[1][3] = R.drawable.player_kalvin_win;
        } else {
            person_names[0] = getResources().getString(R.string.plant_name_36);
            person_names[1] = getResources().getString(R.string.plant_name_35);
            image_of_plant_kick[1] = R.drawable.player_kick_steve;
            image_of_plant_kick[0] = R.drawable.player_kick_kalvin;
            image_of_plant_defense[1][0] = R.drawable.player_defense_steve_center;
            image_of_plant_defense[1][1] = R.drawable.player_defense_steve_left;
            image_of_plant_defense[1][2] = R.drawable.player_defense_steve_right;
            image_of_plant_defense[1][3] = R.drawable.player_steve_win;
            image_of_plant_defense[0][0] = R.drawable.player_defense_kalvin_center;
            image_of_plant_defense[0][1] = R.drawable.player_defense_kalvin_left;
            image_of_plant_defense[0][2] = R.drawable.player_defense_kalvin_right;
            image_of_plant_defense[0][3] = R.drawable.player_kalvin_win;
        }
        tv_person_1_name.setText(person_names[0]);
        tv_person_2_name.setText(person_names[1]);


        // Read in onClick and after each kick to decide whether a side picks its target itself or
        // gets a random pick.
        players_person = new boolean[2]; // 0 - player 1 / 1 - player 2        // true - person / false - CPU

        if (game_side == 0) {
            players_person[0] = true;
            players_person[1] = false;
            tv_person_1_side.setText(getResources().getString(R.string.game_00_player_1));
            tv_person_2_side.setText(getResources().getString(R.string.game_00_cpu));
        }
        if (game_side == 1) {
            players_person[0] = true;
            players_person[1] = true;
            tv_person_1_side.setText(getResources().getString(R.string.game_00_player_1));
            tv_person_2_side.setText(getResources().getString(R.string.game_00_player_2));
        }
        if (game_side == 2) {
            players_person[0] = false;
            players_person[1] = true;
        }

        // SOUND
        if (game_sound == 0) {
            iv_sound.setImageResource(R.drawable.ic_volume_off_white_24dp);
            iv_sound.setBackground(ContextCompat.getDrawable(context, R.drawable.button_top_game));
        } else {
            iv_sound.setImageResource(R.drawable.ic_volume_up_white_24dp);
            iv_sound.setBackground(ContextCompat.getDrawable(context, R.drawable.button_top_game_green));
        }
        // Each toggle flips game_sound, saves it, and starts or pauses the music right away
        // through music_player.
        iv_sound.setOnClickListener(v -> {
            if (game_sound == 0) {
                iv_sound.setImageResource(R.drawable.ic_volume_up_white_24dp);
                iv_sound.setBackground(ContextCompat.getDrawable(context, R.drawable.button_top_game_green));
                game_sound = 1;
                sharedPref.setGameTemp(2, game_sound);
                music_player(game_sound);
            } else {
                iv_sound.setImageResource(R.drawable.ic_volume_off_white_24dp);
                iv_sound.setBackground(ContextCompat.getDrawable(context, R.drawable.button_top_game));
                game_sound = 0;
                sharedPref.setGameTemp(2, game_sound);
                music_player(game_sound);
            }
        });


        // GET SCREEN SIZE
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Example: with a 1080 px wide screen and a density of 2.625, half the width is 540, 90 dp
        // is 236.25 px and is cut to 236, so animation_size is 304 px.
        int half_screen_width = displayMetrics.widthPixels /2;
        animation_size = half_screen_width - (int) dpToFloat(90);

        // START FIRST ROUND
        showPlayers();
        showTargets(direction_selection);


    }

    //////////////////////////////////// SHOW / HIDE PL ELEMENTS ON THE FIELD ////////////////////////////////////
    void showPlayers() {
        // The defender is always the other player, shown in the centre pose (index 0) until
        // showKick changes it.
        if (player_kick == 0) {
            iv_player_kick.setImageResource(image_of_plant_kick[0]);
            iv_player_defense.setImageResource(image_of_plant_defense[1][0]);
        } else {
            iv_player_kick.setImageResource(image_of_plant_kick[1]);
            iv_player_defense.setImageResource(image_of_plant_defense[0][0]);
        }
        iv_player_kick.setVisibility(View.VISIBLE);
        iv_soccer_ball.setVisibility(View.VISIBLE);
        iv_player_defense.setVisibility(View.VISIBLE);
        // Three different drop-in animations are used, so the kicker, ball and defender can arrive
        // one after another.
        iv_player_kick.startAnimation(game_appearance_from_top_01);
        iv_soccer_ball.startAnimation(game_appearance_from_top_02);
        iv_player_defense.startAnimation(game_appearance_from_top_03);
    }

    /**
     * Plays the same disappearing animation on the kicker, ball and defender. Only its end
     * listener hides the views, so they stay visible if the animation never ends.
     */
    void hidePlayers() {
        iv_player_kick.startAnimation(game_disappearing_down);
        iv_soccer_ball.startAnimation(game_disappearing_down);
        iv_player_defense.startAnimation(game_disappearing_down);

        // The shared animation reports its end once for each of the three views. This one-element
        // array lets only the first callback hide them. Each call to hidePlayers installs a new
        // listener with its own flag.
        final boolean[] once_start = {true};
        game_disappearing_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (once_start[0]) {
                    iv_player_kick.setVisibility(View.GONE);
                    iv_soccer_ball.setVisibility(View.GONE);
                    iv_player_defense.setVisibility(View.GONE);
                    once_start[0] = false;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //////////////////////////////////// SHOW / HIDE TARGETS ////////////////////////////////////
    void showTargets(int status) {
        handler.postDelayed(() -> {
            for (int t = 0; t < target_quantity; t++) {
                if (status == 0) {
                    iv_target[t].setImageResource(R.drawable.ic_target_white_24);
                } else {
                    iv_target[t].setImageResource(R.drawable.ic_target_stop_white_24);
                }
                iv_target[t].setVisibility(View.VISIBLE);
                // Targets are made clickable again here because hideTargets disabled them after
                // the previous pick.
                iv_target[t].setClickable(true);
                iv_target[t].startAnimation(game_rotate_center);
            }

            if (status == 0) {
                tv_player_kick_arrow.setVisibility(View.VISIBLE);
                tv_player_kick_arrow.startAnimation(game_appearance_from_top_01);
                // The name set here is replaced right away by the side label below. The kicker's
                // label is "player 1" when player_kick is 0, otherwise "CPU" or "player 2"
                // depending on game_side.
                tv_player_kick_arrow.setText(person_names[player_kick]);
                if (player_kick == 0) {
                    tv_player_kick_arrow.setText(getResources().getString(R.string.game_00_player_1));
                } else {
                    if (game_side == 0) {
                        tv_player_kick_arrow.setText(getResources().getString(R.string.game_00_cpu));
                    } else {
                        tv_player_kick_arrow.setText(getResources().getString(R.string.game_00_player_2));
                    }
                }
            } else {
                tv_player_defense_arrow.setVisibility(View.VISIBLE);
                tv_player_defense_arrow.startAnimation(game_appearance_from_top_01);
                // The defender is the player who is not kicking, so the labels are the reverse of
                // the kick branch: player 1 defends when player_kick is 1.
                if (player_kick == 1) {
                    tv_player_defense_arrow.setText(getResources().getString(R.string.game_00_player_1));
                } else {
                    if (game_side == 0) {
                        tv_player_defense_arrow.setText(getResources().getString(R.string.game_00_cpu));
                    } else {
                        tv_player_defense_arrow.setText(getResources().getString(R.string.game_00_player_2));
                    }
                }
            }

        }, 1500);
    }

    /**
     * The picked target turns green in the style of the current phase, every target stops taking
     * taps so a second pick cannot slip in, and the others spin away.
     */
    void hideTargets(int i) {
        if (direction_selection==0){
            iv_target[i].setImageResource(R.drawable.ic_target_green_24);
        } else {
            iv_target[i].setImageResource(R.drawable.ic_target_stop_green_24);
        }

        for (int k = 0; k < target_quantity; k++) {
            iv_target[k].setClickable(false);
            if (k != i) {
                iv_target[k].startAnimation(game_rotate_center_hide);
            }
        }

        // The picked target gets its own hide animation, so it stays distinct while the others
        // rotate out.
        iv_target[i].startAnimation(game_rotate_center_hide_target);

        // The listener sits on the animation of the targets that were not picked. Its first end
        // callback hides all three targets, the picked one too, and both arrows. The flag blocks
        // the two callbacks that follow.
        final boolean[] once_start = {true};
        game_rotate_center_hide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (once_start[0]) {
                    for (int k = 0; k < target_quantity; k++) {
                        iv_target[k].setVisibility(View.GONE);
                    }
                    tv_player_kick_arrow.setVisibility(View.GONE);
                    tv_player_defense_arrow.setVisibility(View.GONE);
                    once_start[0] = false;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    //////////////////////////////////// OTHER VOIDS ////////////////////////////////////

    void highlightBanner(int status) {
        if (status == 0) {
            ll_person_1.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_player_move));
            ll_person_2.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_notes_choice_disabled));
        } else {
            ll_person_1.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_notes_choice_disabled));
            ll_person_2.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_player_move));
        }
    }


    //////////////////////////////////// GAME PLAY ////////////////////////////////////
    @Override
    public void onClick(View v) {
        // Maps the tapped view back to its index through target_arr. If no id matches, t stays 0,
        // the left target.
        int t = 0;
        for (int i = 0; i < iv_target.length; i++) {
            if (v.getId() == target_arr[i]) {
                t = i;
            }
        }
        // In the kick phase the tap is the kick target. The defense then comes from player 2 if
        // they are a person, or else from a random CPU pick, and the shot is taken at once.
        if (direction_selection == 0) {
            target_player_1=t;
            hideTargets(t);
            direction_selection = 1;
            if (players_person[1]) {
                showTargets(direction_selection);
            } else {
                // CPU RANDOM KICK
                target_player_2 = randomNumber(target_quantity-1);
                SendLog(context, "Before showKick from CPU - target_player_1: "+target_player_1+" / target_player_2: "+target_player_2);
                showKick(target_player_1, target_player_2);
            }
        } else {
            // In the defense phase the tap is the defense target. target_player_1 was set earlier,
            // either by the kicker's tap or by the random CPU kick made after the previous round.
            target_player_2=t;
            hideTargets(t);
            SendLog(context, "Before showKick from 2PL - target_player_1: "+target_player_1+" / target_player_2: "+target_player_2);
            showKick(target_player_1, target_player_2);
        }

    }

    /**
     * Converts dp to pixels with the device's display metrics. The result is a float, so callers
     * that need pixels cast or truncate it.
     */
    float dpToFloat(int dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,this.context.getResources().getDisplayMetrics());
    }

    /**
     * Animates one shot and, after 1200 ms, scores it and starts the next turn or the winner
     * screen. target_1 is the kick target and target_2 the defense target, both 0 to 2.
     */
    void showKick(int target_1, int target_2){
        SendLog(context, "From showKick - target_1: "+target_1+" / target_2: "+target_2);
        // DETERMINE DIRECTION OF BALL KICK AND PLAYER"S DEFENSE
        int player_defense_pic = 0;
        // Picks the defense pose: equal targets give the centre pose. Otherwise target_2 0 gives
        // left and target_2 2 gives right. For target_2 1 the pose depends on the kick: target_1 0
        // gives right (2) and target_1 2 gives left (1).
        if (target_1 == target_2) {
            player_defense_pic = 0; // CENTER
        } else {
            if (target_2 == 0) {
                player_defense_pic = 1; // LEFT
            } else {
                player_defense_pic = 0; // CENTER
            }
            if (target_2 == 2) {
                player_defense_pic = 2; // RIGHT
            }
            if (target_2 == 1 && target_1 == 0) {
                player_defense_pic = 2; // RIGHT
            }
            if (target_2 == 1 && target_1 == 2) {
                player_defense_pic = 1; // LEFT
            }
        }

        // ANIMATION OF BALL STROKE
        // KICK PLAYER ROTATION
        iv_player_kick.startAnimation(game_rotate_kick);

        // BALL ANIMATION
        float defense_move = 0;
        float ball_move_x = 0;
        float ball_move_y = dpToFloat(-140);
        if (target_2 == 0) {
            defense_move = -animation_size;
        }
        if (target_2 == 1) {
            defense_move = 0;
        }
        if (target_2 == 2) {
            defense_move = animation_size;
        }


        if (target_1 == 0) {
            ball_move_x = -animation_size;
        }
        if (target_1 == 1) {
            ball_move_x = 0;
        }
        if (target_1 == 2) {
            ball_move_x = animation_size;
        }

        // A saved ball stops short at -95 dp instead of -140 dp and stays larger (0.7 instead of
        // 0.5), so it looks caught in front of the goal.
        if (target_1 == target_2) {
            ball_move_y = dpToFloat(-95);
        }

        // animate player defense
        playerDefenseAnimation(defense_move, iv_player_defense);
        // The defender's arrow label moves with the defender, so it stays above them.
        playerDefenseAnimation(defense_move, tv_player_defense_arrow);

        // The defender is the player who is not kicking, so player_kick 0 uses player 2's row of
        // defense pictures.
        if (player_kick == 0) {
            iv_player_defense.setImageResource(image_of_plant_defense[1][player_defense_pic]);
        } else {
            iv_player_defense.setImageResource(image_of_plant_defense[0][player_defense_pic]);
        }

        float ball_scale = 0.5f;
        if (target_1 == target_2) {
            ball_scale = 0.7f;
        }

        ballAnimation(ball_move_x, ball_move_y, ball_scale, iv_soccer_ball);


        // CHECK RESULTS
        handler.postDelayed(() -> {
            hidePlayers();

            // RETURN PLAYERS TO INITIAL STATE
            handler.postDelayed(() -> {
                playerDefenseAnimation(0, iv_player_defense);
                playerDefenseAnimation(0, tv_player_defense_arrow);
                ballAnimation(0, 0, 1, iv_soccer_ball);
            }, 500);


            // CHECK RESULTS
            if (target_1 != target_2) {
                if (player_kick == 0) {
                    score_01_arr_fill[kick_round] = 1; // 1 - scored / 2 - missed
                    score_player_1 += 1;
                } else {
                    score_02_arr_fill[kick_round] = 1;
                    score_player_2 += 1;
                }
            } else {
                if (player_kick == 0) {
                    score_01_arr_fill[kick_round] = 2; // 1 - scored / 2 - missed
                } else {
                    score_02_arr_fill[kick_round] = 2;
                }
            }

            // Redraws only the kicker's row of dots, along with the shared score text.
            setScore(player_kick);
            // CHECK FOR WIN
            winner = checkForWin();
            if (winner > 0) {
                winner();
            } else {
                // CONTINUE PLAY
                direction_selection = 0;
                // Player 1 kicks first in every round, so the round count only goes up after
                // player 2's kick.
                if (player_kick == 0) {
                    player_kick = 1;
                } else {
                    player_kick = 0;
                    kick_round += 1;

                    // Once five rounds are done, the sixth dot appears for an extra round.
                    if (kick_round>4){
                        score_01[5].setVisibility(View.VISIBLE);
                        score_02[5].setVisibility(View.VISIBLE);
                    }
                    // Past the sixth round, sudden death reuses slot 5. The dots are cleared to
                    // neutral and kick_round stays at 5, which keeps the index inside the six-slot
                    // arrays.
                    if (kick_round>5){
                        score_01[5].setBackground(ContextCompat.getDrawable(context, R.drawable.bg_notes_choice));
                        score_02[5].setBackground(ContextCompat.getDrawable(context, R.drawable.bg_notes_choice));
                        kick_round = 5;
                    }
                }
                // If the next kicker is the CPU, its kick target is drawn at random now and the
                // phase jumps straight to defense, so the person only picks where to defend.
                handler.postDelayed(() -> {
                    playerDefenseAnimation(0, iv_player_defense);
                    ballAnimation(0, 0, 1, iv_soccer_ball);
                    highlightBanner(player_kick);
                    if (!players_person[player_kick]) {
                        direction_selection = 1;
                        target_player_1 = randomNumber(target_quantity-1);
                    }
                    showPlayers();
                    showTargets(direction_selection);
                }, 500);
            }
        }, 1200);
    }

    /**
     * Animates translationX to an absolute position over 500 ms, so passing 0 returns the view to
     * its layout position.
     */
    void playerDefenseAnimation(float defense_move, View view) {
        ObjectAnimator defenseAnimationX = ObjectAnimator.ofFloat(view, "translationX", defense_move);
        defenseAnimationX.setDuration(500);
        defenseAnimationX.start();
    }

    /**
     * Moves and scales the ball together over 500 ms to absolute values. Calling it with (0, 0, 1)
     * restores its starting position and size.
     */
    void ballAnimation(float ball_move_x, float ball_move_y, float ball_scale, View view) {
        ObjectAnimator ballAnimationX = ObjectAnimator.ofFloat(view, "translationX", ball_move_x);
        ObjectAnimator ballAnimationY = ObjectAnimator.ofFloat(view, "translationY", ball_move_y);
        ObjectAnimator scaleDown_X = ObjectAnimator.ofFloat(view, "scaleX", ball_scale);
        ObjectAnimator scaleDown_Y = ObjectAnimator.ofFloat(view, "scaleY", ball_scale);
        ballAnimationX.setDuration(500);
        ballAnimationY.setDuration(500);
        scaleDown_X.setDuration(500);
        scaleDown_Y.setDuration(500);

        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(ballAnimationX, ballAnimationY, scaleDown_X, scaleDown_Y);
        scaleDown.start();
    }

    /**
     * Returns 1 or 2 as soon as the trailing side can no longer catch up with the kicks it has
     * left, and 0 otherwise. It must run before player_kick is switched.
     */
    int checkForWin(){
        SendLog(context, "checkForWin - kick_round: "+kick_round);
        SendLog(context, "checkForWin - player_kick: "+player_kick);
        SendLog(context, "checkForWin - score_player_1: "+score_player_1);
        SendLog(context, "checkForWin - score_player_2: "+score_player_2);

        if (kick_round<5){
            // After three kicks each, a 3-0 lead cannot be caught with two kicks left. 3-1 is not
            // decided, because 1 + 2 can still reach 3.
            if (kick_round==2 && player_kick == 1){
                if (score_player_1==3 && score_player_2==0){
                    return 1;
                } else if (score_player_1==0 && score_player_2==3){
                    return 2;
                }
            }
            // After player 1's fourth kick, player 1 has one kick left and player 2 has two. A
            // lead of 3 wins for player 1 and a lead of 2 wins for player 2. After player 2's
            // fourth kick, each has one left, so a lead of 2 decides it.
            if (kick_round==3){
                if (player_kick == 0){
                    if ((score_player_1-score_player_2)>=3){return 1;}
                    if ((score_player_2-score_player_1)>=2){return 2;}
                }
                if (player_kick == 1){
                    if ((score_player_1-score_player_2)>=2){return 1;}
                    if ((score_player_2-score_player_1)>=2){return 2;}
                }

            }
            // After player 1's fifth kick, only player 2 has a kick left: player 1 needs a lead of
            // 2, while any lead by player 2 is final. After player 2's fifth kick, any lead
            // decides it.
            if (kick_round==4){
                if (player_kick == 0){
                    if ((score_player_1-score_player_2)>=2){return 1;}
                    if ((score_player_2-score_player_1)>=1){return 2;}
                }
                if (player_kick == 1){
                    if ((score_player_1-score_player_2)>=1){return 1;}
                    if ((score_player_2-score_player_1)>=1){return 2;}
                }

            }
        } else {
            // From the sixth round on, each round is sudden death. The result is checked only
            // after player 2 has kicked, and any difference ends the game.
            if (player_kick == 1){
                if (score_player_1>score_player_2){
                    return 1;
                } else if (score_player_1<score_player_2){
                    return 2;
                }
            }

        }

        return 0;
    }

    /**
     * status 0 paints player 1's row and any other value paints player 2's. The copies hold the
     * same view references, so the real dots are recoloured.
     */
    void setScore(int status) {
        ConstraintLayout[] score_set;
        int[] score_arr_fill;
        if (status == 0) {
            score_set = Arrays.copyOf(score_01, score_01.length);
            score_arr_fill = Arrays.copyOf(score_01_arr_fill, score_01_arr_fill.length);
        } else {
            score_set = Arrays.copyOf(score_02, score_02.length);
            score_arr_fill = Arrays.copyOf(score_02_arr_fill, score_02_arr_fill.length);
        }


        // Code 0 gets the neutral background, 1 the scored one and 2 the missed one. Any other
        // code leaves the dot unchanged.
        for (int f = 0; f < score_arr_fill.length; f++) {
            if (score_arr_fill[f] == 0) {
                score_set[f].setBackground(ContextCompat.getDrawable(context, R.drawable.bg_notes_choice));
            }
            if (score_arr_fill[f] == 1) {
                score_set[f].setBackground(ContextCompat.getDrawable(context, R.drawable.bg_player_score));
            }
            if (score_arr_fill[f] == 2) {
                score_set[f].setBackground(ContextCompat.getDrawable(context, R.drawable.bg_player_score_fail));
            }
        }

        // The score text always shows both totals, player 1 first.
        tv_score.setText(score_player_1+" : "+score_player_2);
    }

    /**
     * Only the turn, round, score and dot codes are reset. The old target picks stay, but the next
     * round overwrites them before showKick reads them.
     */
    void restartGame() {
        direction_selection = 0;  // 0 kick / 1 defense
        player_kick = 0; // 0 player 1 / 1 player 2
        kick_round=0;
        score_player_1=0;
        score_player_2=0;
        for (int f = 0; f < score_01.length; f++) {
            score_01_arr_fill[f]=0;
            score_02_arr_fill[f]=0;
        }
        startGame();
    }

    /**
     * After a 500 ms pause, hides the sixth dots, redraws both empty rows, highlights player 1 and
     * starts the first turn.
     */
    void startGame() {
        handler.postDelayed(() -> {
            score_01[5].setVisibility(View.GONE);
            score_02[5].setVisibility(View.GONE);
            setScore(0);
            setScore(1);
            highlightBanner(player_kick);
            showPlayers();
            showTargets(direction_selection);
            ll_load_new_game.setVisibility(View.GONE);
        }, 500);
    }


    /**
     * Returns a value from 0 to to, inclusive. For example, to = 2 gives 0, 1 or 2.
     */
    int randomNumber(int to) {
        SendLog(context, "randomNumber");
        Random rand = new Random();
        int ranNum = rand.nextInt(to-0+1)+0;
        SendLog(context, "randomNumber: "+ranNum);
        return ranNum;
    }

    /**
     * After 700 ms, fills the winner panel from winner - 1 and shows it. When the CPU wins a game
     * against the CPU, the fireworks are skipped.
     */
    void winner() {

        handler.postDelayed(() -> {
            tv_again.setVisibility(View.VISIBLE);
            iv_winner.setImageResource(image_of_plant_defense[winner-1][3]);
            tv_winner_name.setText(person_names[winner - 1]);
            boolean fire_work = true;
            if (winner == 1) {
                tv_winner_side.setText(getResources().getString(R.string.game_00_player_1));
            } else {
                if (game_side == 0) {
                    tv_winner_side.setText(getResources().getString(R.string.game_00_cpu));
                    fire_work = false;
                } else {
                    tv_winner_side.setText(getResources().getString(R.string.game_00_player_2));
                }
            }
            cl_winner.setVisibility(View.VISIBLE);
            if (fire_work) {
                fireWork();
            }

        }, 700);
    }


    ///////////////////////////////// SOUND /////////////////////////////////
    void music_player(int status) {
        SendLog(this, "music_player()");
        if (status == 1) {
            try {
                if (main_sound == null) {
                    main_sound = MediaPlayer.create(this, R.raw.game_02);
                    main_sound.setLooping(true); // LOOP MUSIC
                }
                // volume on Exponential scale
                int max_volume = 100;
                int to_low_volum = 20;
                final float volume = (float) (1 - (java.lang.Math.log(to_low_volum)
                        / java.lang.Math.log(max_volume)));
                main_sound.setVolume(volume, volume);
                main_sound.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (main_sound != null) {
                try {
                    main_sound.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Three bursts, at 200, 1100 and 1900 ms, from the bottom, middle and top anchor views. Each
     * burst layers three particle systems.
     */
    void fireWork(){
        handler.postDelayed(() -> {
            new ParticleSystem(this, 80, R.drawable.ic_firework_8_violet, 1000)
                    .setSpeedRange(.1f, .3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_bottom), 70);
            new ParticleSystem(this, 150, R.drawable.ic_firework_8_violet_light, 1000)
                    .setSpeedRange(.1f, .3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_bottom), 70);
            new ParticleSystem(this, 150, R.drawable.ic_firework_8_white, 1000)
                    .setSpeedRange(.1f, .3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_bottom), 100);
        }, 200);

        handler.postDelayed(() -> {
            new ParticleSystem(this, 80, R.drawable.ic_firework_8_violet, 1000)
                    .setSpeedRange(.1f, .3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_middle), 70);
            new ParticleSystem(this, 150, R.drawable.ic_firework_8_violet_light, 1000)
                    .setSpeedRange(.1f, .3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_middle), 70);
            new ParticleSystem(this, 150, R.drawable.ic_firework_8_white, 1000)
                    .setSpeedRange(.1f, .3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_middle), 100);
        }, 1100);

        handler.postDelayed(() -> {
            new ParticleSystem(this, 80, R.drawable.ic_firework_8_violet, 1000)
                    .setSpeedRange(.1f, .3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_top), 70);
            new ParticleSystem(this, 150, R.drawable.ic_firework_8_violet_light, 1000)
                    .setSpeedRange(.1f, .3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_top), 70);
            new ParticleSystem(this, 150, R.drawable.ic_firework_8_white, 1000)
                    .setSpeedRange(.1f, .3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_top), 100);
        }, 1900);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the music whenever the screen leaves the foreground. onResume starts it again
        // only if the saved setting is on.
        music_player(0);
        SendLog(this, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        music_player(game_sound);
        SendLog(this, "onResume()");
        CommonStaticVoids.SetDayNightMode(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses the player and then releases it. Setting the field to null lets music_player
        // create a new player if it is called again.
        music_player(0);
        if (main_sound != null) {
            main_sound.release();
            main_sound = null;
        }
        SendLog(this, "onDestroy()");
    }


}
