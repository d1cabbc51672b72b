/*
 * Runs a best-of-five-wins tic-tac-toe match on a 3×3 grid of plant pots, with two sides played by
 * people or by the computer as chosen in saved preferences. Every move, human or computer, goes
 * through playerMove. playerMove writes the mark into cells_check, checks for a win or a dead
 * board, and either ends the round or passes the turn. When it is the computer's turn,
 * computerMove picks a cell and posts playerMove after a delay. restartGame and startGame clear
 * the board once a shared disappearing animation ends, and the first side to reach three round
 * wins triggers the winner panel and, for a human winner, fireworks.
 */
package com.miverio.plantcarereminder;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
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

public class Game01Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Preference store; it gives the plant, side, sound and difficulty settings in onCreate, and
     * the sound toggle writes slot 2 back.
     */
    SharedPref sharedPref;

    //PREFERENCES
    int game_plant, game_side, game_sound, game_difficulty;

    Handler handler;
    Context context;

    /**
     * Tracks whether the confirm-exit label is showing, so that repeated taps on the close icon
     * toggle it.
     */
    Boolean cancel_button = false;

    ImageView iv_cancel, iv_sound, iv_current_move, iv_current_move_1, iv_current_move_2, iv_winner;
    ImageView[] pots;
    ConstraintLayout[] pots_click;

    LinearLayout ll_person_1, ll_person_2, ll_load_new_game,
                 cl_line_top, cl_line_middle, cl_line_bottom;
    ConstraintLayout cl_winner;

    /**
     * Display names of the two sides, indexed by player index 0 and 1; winner() also reads them.
     */
    String person_names[];

    TextView tv_person_1_name, tv_person_1_side, tv_person_2_name, tv_person_2_side,
            tv_winner_name, tv_winner_side,
            tv_cancel, tv_draw, tv_again, tv_next_round;


    /**
     * cells_check holds the board in row-major order (0 1 2 / 3 4 5 / 6 7 8): 0 is empty, 1 is
     * player index 0 and 2 is player index 1. image_of_plant gives the pot drawable for each
     * player index.
     */
    int[] cells_check, image_of_plant;
    /**
     * Pot view IDs in the same row-major order as cells_check, so index i here, in pots and in
     * cells_check refers to the same square.
     */
    int[] pots_arr = {R.id.iv_1, R.id.iv_2, R.id.iv_3,
                      R.id.iv_4, R.id.iv_5, R.id.iv_6,
                      R.id.iv_7, R.id.iv_8, R.id.iv_9};
    int[] pots_click_arr = {R.id.click_1, R.id.click_2, R.id.click_3,
                            R.id.click_4, R.id.click_5, R.id.click_6,
                            R.id.click_7, R.id.click_8, R.id.click_9};

    /**
     * Three score markers per side; setScore fills the first N of them when that side has N round
     * wins.
     */
    ConstraintLayout[] score_01, score_02;
    int[] score_01_arr = {R.id.cl_score_01_01, R.id.cl_score_01_02, R.id.cl_score_01_03};
    int[] score_02_arr = {R.id.cl_score_02_01, R.id.cl_score_02_02, R.id.cl_score_02_03};

    boolean[] players_person; // true - player / false - cpu


    /**
     * player_move is the index (0 or 1) of the side to move. move counts marks placed this round.
     * round counts rounds, and its parity picks the starter. The player_0x_wins fields count round
     * wins toward three. winner is the match winner's index for winner().
     */
    int player_move = 0, move = 0, round = 1, player_01_wins = 0, player_02_wins = 0, winner = 0;


    //DELAY FOR VARIOUS ACTIONS
    int cpu_delay_start = 1200, cpu_delay_move = 700;


    //ANIMATION
    Animation game_01_pot_line_01, game_01_pot_line_02, game_01_pot_line_03, game_01_pot_disappearing_down, game_01_pot_choosing, game_01_pot_score_change;


    //SOUND
    MediaPlayer main_sound;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preferences and day/night mode are set up before super.onCreate and setContentView
        // run.
        sharedPref = new SharedPref(this);
        CommonStaticVoids.SetDayNightMode(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game01);
        context = this;
        handler = new Handler();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        CommonStaticVoids.SendLog(context, "startGame - Game1");

        //CLOSE ---------------------------------------------------
        iv_cancel = findViewById(R.id.iv_cancel);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setVisibility(View.GONE);
        // The first tap on the close icon only reveals the confirm label, a second tap hides it
        // again, and only a tap on the label itself closes the activity.
        iv_cancel.setOnClickListener(view -> {
            if (cancel_button) {
                tv_cancel.setVisibility(View.GONE);
                cancel_button = false;
            } else {
                tv_cancel.setVisibility(View.VISIBLE);
                cancel_button = true;
            }
        });
        tv_cancel.setOnClickListener(view -> finish());

        //SOUND ---------------------------------------------------
        iv_sound = findViewById(R.id.iv_sound);

        //DRAW ----------------------------------------------------
        tv_draw = findViewById(R.id.tv_draw);
        tv_draw.setVisibility(View.GONE);
        // The draw button starts the next round, the same way as next-round, with argument 2.
        tv_draw.setOnClickListener(view -> {
            restartGame(2);
        });

        //NEXT ROUND ----------------------------------------------
        tv_next_round = findViewById(R.id.tv_next_round);
        tv_next_round.setVisibility(View.GONE);
        // Shown only after a round win that does not end the match; it clears the board and
        // advances the round.
        tv_next_round.setOnClickListener(view -> {
            restartGame(1);
        });

        //START ANOTHER GAME --------------------------------------
        tv_again = findViewById(R.id.tv_again);
        ll_load_new_game = findViewById(R.id.ll_load_new_game);
        ll_load_new_game.setVisibility(View.GONE);
        tv_again.setVisibility(View.GONE);
        // Hides the winner panel and resets the match; startGame also zeroes the scores after its
        // animation ends.
        tv_again.setOnClickListener(view -> {
            cl_winner.setVisibility(View.GONE);
            winner = 0;
            startGame();
        });

        //POTS ----------------------------------------------------
        cl_line_top = findViewById(R.id.cl_line_top);
        cl_line_middle = findViewById(R.id.cl_line_middle);
        cl_line_bottom = findViewById(R.id.cl_line_bottom);

        cells_check = new int[9];
        pots = new ImageView[9];
        pots_click = new ConstraintLayout[9];

        // Links each pot image and its click area by index, hides the pots until
        // allPotsAppearance, and marks every cell as empty.
        for (int i = 0; i < pots.length; i++) {
            pots[i] = findViewById(pots_arr[i]);
            pots[i].setVisibility(View.INVISIBLE);
            pots_click[i] = findViewById(pots_click_arr[i]);
            pots_click[i].setClickable(true);
            pots_click[i].setOnClickListener(this);
            cells_check[i] = 0;
        }


        //ANIMATIONS ----------------------------------------------
        game_01_pot_line_01 = AnimationUtils.loadAnimation(Game01Activity.this, R.anim.game_01_pot_line_01);
        game_01_pot_line_02 = AnimationUtils.loadAnimation(Game01Activity.this, R.anim.game_01_pot_line_02);
        game_01_pot_line_03 = AnimationUtils.loadAnimation(Game01Activity.this, R.anim.game_01_pot_line_03);
        game_01_pot_disappearing_down = AnimationUtils.loadAnimation(Game01Activity.this, R.anim.game_01_pot_disappearing_down);
        game_01_pot_choosing = AnimationUtils.loadAnimation(Game01Activity.this, R.anim.game_01_pot_choosing);
        game_01_pot_score_change = AnimationUtils.loadAnimation(Game01Activity.this, R.anim.game_01_pot_score_change);


        //NAMES ---------------------------------------------------
        iv_current_move = findViewById(R.id.iv_current_move);
        iv_current_move_1 = findViewById(R.id.iv_current_move_1);
        iv_current_move_2 = findViewById(R.id.iv_current_move_2);

        ll_person_1 = findViewById(R.id.ll_person_1);
        ll_person_2 = findViewById(R.id.ll_person_2);

        tv_person_1_name = findViewById(R.id.tv_person_1_name);
        tv_person_2_name = findViewById(R.id.tv_person_2_name);
        tv_person_1_side = findViewById(R.id.tv_person_1_side);
        tv_person_2_side = findViewById(R.id.tv_person_2_side);


        score_01 = new ConstraintLayout[3];
        score_02 = new ConstraintLayout[3];
        for (int i = 0; i < score_01.length; i++) {
            score_01[i] = findViewById(score_01_arr[i]);
            score_02[i] = findViewById(score_02_arr[i]);
        }


        //WINNER --------------------------------------------------
        cl_winner = findViewById(R.id.cl_winner);
        cl_winner.setVisibility(View.GONE);
        iv_winner = findViewById(R.id.iv_winner);
        tv_winner_name = findViewById(R.id.tv_winner_name);
        tv_winner_side = findViewById(R.id.tv_winner_side);



        //PREFERENCES
        game_plant = sharedPref.loadGameTemp(0);
        game_side = sharedPref.loadGameTemp(1);   // 0 = person vs computer, 1 = person vs person, 2 = computer vs person
        game_sound = sharedPref.loadGameTemp(2);
        game_difficulty = sharedPref.loadGameTemp(3);  // 0 = random / 1 = ideal



        //NAMES OF PLANTS
        person_names = new String[2];
        image_of_plant = new int[2];
        // game_plant 0 gives player index 0 the first plant, and any other value swaps both names
        // and images, so index 0 always moves first in round one with whichever plant was chosen.
        if (game_plant == 0) {
            person_names[0] = getResources().getString(R.string.plant_name_35);
            person_names[1] = getResources().getString(R.string.plant_name_36);

            image_of_plant[0] = R.drawable.plant_spot_01;
            image_of_plant[1] = R.drawable.plant_spot_02;
        } else {
            person_names[0] = getResources().getString(R.string.plant_name_36);
            person_names[1] = getResources().getString(R.string.plant_name_35);

            image_of_plant[0] = R.drawable.plant_spot_02;
            image_of_plant[1] = R.drawable.plant_spot_01;
        }
        tv_person_1_name.setText(person_names[0]);
        tv_person_2_name.setText(person_names[1]);


        //SIDE - WHO PLAYER AGAINST
        players_person = new boolean[2];
        // players_person marks which indexes are human. For example, side 0 makes index 0 human
        // and index 1 the computer, so the check at the end of onCreate does not start a computer
        // move.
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
        // In this setup index 0 is the computer and moves first, so onCreate starts computerMove
        // immediately; the side labels are not set here.
        if (game_side == 2) {
            players_person[0] = false;
            players_person[1] = true;
        }


        //SOUND
        if (game_sound == 0) {
            iv_sound.setImageResource(R.drawable.ic_volume_off_white_24dp);
            iv_sound.setBackground(ContextCompat.getDrawable(context, R.drawable.button_top_game));
        } else {
            iv_sound.setImageResource(R.drawable.ic_volume_up_white_24dp);
            iv_sound.setBackground(ContextCompat.getDrawable(context, R.drawable.button_top_game_green));
        }

        // Flips the sound state, saves it to slot 2 so it persists, and starts or pauses the
        // looping music to match.
        iv_sound.setOnClickListener(view -> {
            if (game_sound == 0) {
                iv_sound.setImageResource(R.drawable.ic_volume_up_white_24dp);
                iv_sound.setBackground(ContextCompat.getDrawable(context, R.drawable.button_top_game_green));
                game_sound = 1;
                sharedPref.setGameTemp(2, 1);
                music_player(game_sound);
            } else {
                iv_sound.setImageResource(R.drawable.ic_volume_off_white_24dp);
                iv_sound.setBackground(ContextCompat.getDrawable(context, R.drawable.button_top_game));
                game_sound = 0;
                sharedPref.setGameTemp(2, 0);
                music_player(game_sound);
            }
        });


        //BANNER
        highlightBanner(0);


        //POTS APPEAR
        allPotsAppearance();



        //CPU MOVES FIRST
        if (!players_person[player_move]) {
            // If the side to move first is the computer, it plays after the longer start delay so
            // the pot entry animation can run first.
            computerMove(cpu_delay_start);
        }


    }


    //POTS ANIMATION
    void allPotsAppearance() {
        // Makes all nine pots visible and starts a separate entry animation on each row container.
        for (int i = 0; i < pots.length; i++) pots[i].setVisibility(View.VISIBLE);
        cl_line_top.startAnimation(game_01_pot_line_01);
        cl_line_middle.startAnimation(game_01_pot_line_02);
        cl_line_bottom.startAnimation(game_01_pot_line_03);
    }


    //BANNER
    void highlightBanner(int persontomove) {
        // Gives the active side the highlighted background and arrow; any value other than 0
        // highlights side 2.
        if (persontomove == 0) {
            ll_person_1.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_player_move));
            ll_person_2.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_notes_choice_disabled));

            iv_current_move_1.setVisibility(View.VISIBLE);
            iv_current_move_2.setVisibility(View.INVISIBLE);
        } else {
            ll_person_1.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_notes_choice_disabled));
            ll_person_2.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_player_move));

            iv_current_move_1.setVisibility(View.INVISIBLE);
            iv_current_move_2.setVisibility(View.VISIBLE);
        }

        // The turn image follows the field player_move rather than the argument; every call in
        // this class passes player_move, so the two agree.
        iv_current_move.setImageResource(image_of_plant[player_move]);
    }



    //PLAYER MOVE
    @Override
    public void onClick(View view) {
        // Maps the tapped view to its cell index by ID; a view that matches none falls back to
        // cell 0.
        int position_of_clicked_pot = 0;

        for (int i = 0; i < pots.length; i++) {
            if (view.getId() == pots_click_arr[i]) position_of_clicked_pot = i;
        }

        // In two-player mode every tap is played for whoever is to move; otherwise taps count only
        // when the side to move is human, so taps during the computer's delay are ignored.
        if (game_side == 1) { // 2 players
            playerMove(position_of_clicked_pot);
        } else { // human vs computer
            if (players_person[player_move]) {
                playerMove(position_of_clicked_pot);
            }
        }

    }


    //PLAYER MOVE
    void playerMove(int whatpot) {
        // Shared by human taps and computer moves; both pass a cell that is empty, since filled
        // cells are made unclickable and computerMove only picks empty ones.
        move++;
        CommonStaticVoids.SendLog(Game01Activity.this, "move: " + move);

        pots[whatpot].setImageResource(image_of_plant[player_move]);
        pots_click[whatpot].setClickable(false);
        pots[whatpot].startAnimation(game_01_pot_choosing);
        // Stores 1 for index 0 and 2 for index 1, the same encoding that checkForWin expects
        // through what_player + 1.
        cells_check[whatpot] = player_move + 1;



        // The draw button appears as soon as neither side can still complete a line, even with
        // empty cells left, so players can end a dead round early.
        if (checkForDraw()) tv_draw.setVisibility(View.VISIBLE);
        // Only the side that just moved is checked, because only its new mark can have completed a
        // line; the result is the winning line ID 1 to 8, or 0.
        int ifwin = checkForWin(player_move, cells_check[0], cells_check[1], cells_check[2], cells_check[3], cells_check[4], cells_check[5], cells_check[6], cells_check[7], cells_check[8]);


        // A win locks all cells, fades out the six pots outside the winning line, and credits the
        // mover.
        if (ifwin > 0) { // SOMEBODY WIN
            for (int i = 0; i < pots.length; i++) pots_click[i].setClickable(false);

            hidePots(ifwin);

            if (player_move == 0) {
                player_01_wins++;
                setScore(0);
            } else {
                player_02_wins++;
                setScore(1);
            }

            // Three round wins end the match; for example, at 3–1 winner becomes 0 and winner()
            // shows the end panel.
            if ((player_01_wins == 3) || (player_02_wins == 3)) {

                if (player_01_wins == 3) winner = 0;
                else winner = 1;

                winner();
            } else {
                tv_next_round.setVisibility(View.VISIBLE);
                tv_draw.setVisibility(View.GONE);
            }


        } else { // NOBODY WON YET


            //CHANGE PLAYER
            if (player_move == 0) player_move = 1;
            else player_move = 0;

            // Passes the turn by flipping between 0 and 1 and updating the banner.
            highlightBanner(player_move);

            //CPU TURN
            if (!players_person[player_move]) {
                // move < 9 means at least one empty cell remains, which computerMove's random
                // fallback needs to finish.
                if (move < 9) computerMove(cpu_delay_move);
            }

        }


    }


    //CHECK IF THERE IS DRAW (NOBODY CAN WIN ANYMORE)
    boolean checkForDraw() { // true = draw
        // A round is treated as dead when filling every empty cell with one side's mark still
        // gives that side no line, checked for both sides.
        boolean is_draw = false;
        int ifwin_02_case1, ifwin_02_case2;

        // Works on copies so the real board is untouched. Here every empty cell becomes player
        // index 0's mark, which tests whether index 0 could still win.
        int[] patternP1 = Arrays.copyOf(cells_check, cells_check.length);
        for (int i = 0; i < cells_check.length; i++) {
            if (patternP1[i] == 0) patternP1[i] = 1;
        }
        ifwin_02_case1 = checkForWin(0, patternP1[0], patternP1[1], patternP1[2], patternP1[3], patternP1[4], patternP1[5], patternP1[6], patternP1[7], patternP1[8]);


        // Same test for index 1. For example, board 1 2 1 / 1 2 2 / 2 1 0 gives neither side a
        // line even with cell 8 filled, so it counts as a draw.
        int[] patternP2 = Arrays.copyOf(cells_check, cells_check.length);
        for (int i = 0; i < cells_check.length; i++) {
            if (patternP2[i] == 0) patternP2[i] = 2;
        }
        ifwin_02_case2 = checkForWin(1, patternP2[0], patternP2[1], patternP2[2], patternP2[3], patternP2[4], patternP2[5], patternP2[6], patternP2[7], patternP2[8]);


        // Only when both hypothetical fills fail is the result true.
        if ((ifwin_02_case1 == 0) && (ifwin_02_case2 == 0)) is_draw = true;

        return is_draw;
    }


    //POTS DISAPPEARING
    void hidePots(int win_line) {
        CommonStaticVoids.SendLog(Game01Activity.this, "hidePots - win_line: " + win_line);
        int[] pots_for_hide = {0,1,2,3,4,5,6,7,8};

        if (win_line == 1) pots_for_hide = new int[]{3,4,5,6,7,8};
        if (win_line == 2) pots_for_hide = new int[]{0,1,2,6,7,8};
        if (win_line == 3) pots_for_hide = new int[]{0,1,2,3,4,5};
        if (win_line == 4) pots_for_hide = new int[]{1,4,7,2,5,8};
        if (win_line == 5) pots_for_hide = new int[]{0,3,6,2,5,8};
        if (win_line == 6) pots_for_hide = new int[]{0,3,6,1,4,7};
        if (win_line == 7) pots_for_hide = new int[]{1,2,5,3,6,7};
        if (win_line == 8) pots_for_hide = new int[]{0,1,3,5,7,8};


        // All listed pots share one Animation instance, so the listener is set on that shared
        // object; the last one set hides every listed pot when the animation ends.
        for (int i = 0; i < pots_for_hide.length; i++) {
            pots[pots_for_hide[i]].startAnimation(game_01_pot_disappearing_down);

            final int[] finalPots_for_hide = pots_for_hide;
            game_01_pot_disappearing_down.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The disappearing animation does not leave the views hidden by itself, so
                    // visibility is set here once it ends.
                    for (int i = 0; i < finalPots_for_hide.length; i++) {
                        pots[finalPots_for_hide[i]].setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

    }


    //SCORE "P" - 0/1 - who scores
    void setScore(int who) {
        // Redraws the three markers of one side from its win count, which it reads from the field
        // rather than from an argument.
        int number_of_points;

        ConstraintLayout[] local_score;

        if (who == 0) {
            number_of_points = player_01_wins;
            // Arrays.copyOf copies the view references, so the markers changed below are the same
            // views that score_01 and score_02 hold.
            local_score = Arrays.copyOf(score_01, score_01.length);
        } else {
            number_of_points = player_02_wins;
            local_score = Arrays.copyOf(score_02, score_02.length);
        }


        // Markers fill from the left: with 2 wins, slots 0 and 1 get the score background and
        // animation, and slot 2 is reset. A count of 0 resets all three, which is what startGame
        // relies on.
        if (number_of_points > 0) {
            local_score[0].setBackground(ContextCompat.getDrawable(context, R.drawable.bg_player_score));
            local_score[0].startAnimation(game_01_pot_score_change);
        } else {
            local_score[0].setBackground(ContextCompat.getDrawable(context, R.drawable.bg_notes_choice));
        }

        if (number_of_points > 1) {
            local_score[1].setBackground(ContextCompat.getDrawable(context, R.drawable.bg_player_score));
            local_score[1].startAnimation(game_01_pot_score_change);
        } else {
            local_score[1].setBackground(ContextCompat.getDrawable(context, R.drawable.bg_notes_choice));
        }

        if (number_of_points > 2) {
            local_score[2].setBackground(ContextCompat.getDrawable(context, R.drawable.bg_player_score));
            local_score[2].startAnimation(game_01_pot_score_change);
        } else {
            local_score[2].setBackground(ContextCompat.getDrawable(context, R.drawable.bg_notes_choice));
        }
    }



    //RESTART GAME
    void restartGame(int what_to_do) { //1 = next round / 2 = draw
        // move restarts at 0 at once, but the board itself is cleared only when the disappearing
        // animation ends.
        move = 0;


        // Both the next-round and draw paths advance round. Its parity decides who starts next, so
        // the starting side alternates.
        if (what_to_do == 1) {
            tv_next_round.setVisibility(View.GONE);
            round++;
        }

        if (what_to_do == 2) {
            tv_draw.setVisibility(View.GONE);
            round++;
        }


        // One shared Animation instance runs on all three row containers, and its listener is
        // replaced below, which also drops any listener hidePots had set.
        cl_line_top.startAnimation(game_01_pot_disappearing_down);
        cl_line_middle.startAnimation(game_01_pot_disappearing_down);
        cl_line_bottom.startAnimation(game_01_pot_disappearing_down);


        // The end callback can fire more than once because three views share the animation; this
        // one-element array lets the reset run only the first time.
        final boolean[] once_start = {true};

        game_01_pot_disappearing_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Clears every pot image, re-enables clicks and empties cells_check before the new
                // round's pots appear.
                if (once_start[0]) {
                    for (int i = 0; i < pots.length; i++) {
                        pots[i].setVisibility(View.INVISIBLE);
                        pots[i].setImageResource(R.drawable.plant_spot_00);
                        pots_click[i].setClickable(true);
                        cells_check[i] = 0;
                    }


                    //IF 2nd or 4th or ... round
                    if (round % 2 == 0) {
                        // Even rounds start with index 1 and odd rounds with index 0. For example,
                        // after round 1 ends round becomes 2, so index 1 opens.
                        player_move = 1;
                        highlightBanner(player_move);
                    } else {
                        player_move = 0;
                        highlightBanner(player_move);
                    }



                    // Waits 200 ms after the reset, then brings the pots back and lets the
                    // computer open if the starting side is the computer.
                    handler.postDelayed(() -> {
                        allPotsAppearance();


                        if (!players_person[player_move]) {
                            computerMove(cpu_delay_start);
                        }


                    }, 200);

                    // Stops later end callbacks from the same animation running this reset again.
                    once_start[0] = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


    }



    //START NEW GAME
    void startGame() {
        // Resets the match to round 1; the wins and the board are cleared later, in the animation
        // end callback.
        move = 0;
        round = 1;

        // Uses the same shared animation and first-call guard as restartGame, here with a full
        // match reset.
        cl_line_top.startAnimation(game_01_pot_disappearing_down);
        cl_line_middle.startAnimation(game_01_pot_disappearing_down);
        cl_line_bottom.startAnimation(game_01_pot_disappearing_down);


        final boolean[] once_start = {true};

        game_01_pot_disappearing_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {


                // The board reset matches restartGame, but the starter is always index 0 because
                // round is 1.
                if (once_start[0]) {
                    for (int i = 0; i < pots.length; i++) {
                        pots[i].setVisibility(View.INVISIBLE);
                        pots[i].setImageResource(R.drawable.plant_spot_00);
                        pots_click[i].setClickable(true);
                        cells_check[i] = 0;
                    }



                    player_move = 0;
                    highlightBanner(player_move);

                    // Zeroing the win counts before setScore makes both calls reset all three
                    // markers for each side.
                    player_01_wins = 0;
                    player_02_wins = 0;


                    setScore(0);
                    setScore(1);



                    // After 200 ms, hides the loading overlay, shows the pots and starts the
                    // computer if index 0 is the computer.
                    handler.postDelayed(() -> {

                        ll_load_new_game.setVisibility(View.GONE);

                        allPotsAppearance();


                        if (!players_person[player_move]) {
                            computerMove(cpu_delay_start);
                        }


                    }, 200);

                    // Ensures the reset runs once, even though three row containers share the
                    // animation.
                    once_start[0] = false;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


    }




    //CPU MOVE
    void computerMove(int delay_move) {


        // Picks a cell through layered cases: win, block, an early centre reply, corner, centre,
        // then random. With difficulty 0 each of the win, block and corner cases runs only on its
        // own 50% coin flip, and with any other difficulty they always run.
        int think_01 = 0; // 1 - make a decision for best move/no for anything else
        // randomNumber(1) returns 0 or 1, so random difficulty thinks here half of the time.
        if (game_difficulty == 0) think_01 = randomNumber(1);
        else think_01 = 1;

        boolean move_decision = false;

        // Stays 0 until a case sets it, and move_decision records whether any case has chosen.
        int cpu_pick_cell = 0;

        //#CASE 1 - WIN
        if (think_01 == 1) {
            // Tries each empty cell with the mover's mark on a copy of the board and takes the
            // first that completes a line. For example, if the mover holds 0 and 1 and cell 2 is
            // empty, it picks 2.
            for (int i = 0; i < cells_check.length; i++) {
                int[] temp_cell_list = Arrays.copyOf(cells_check, cells_check.length);
                if (temp_cell_list[i] == 0) {
                    // player_move is the computer's own index here, since computerMove runs only
                    // on the computer's turn.
                    temp_cell_list[i] = player_move + 1;

                    if (checkForWin(player_move, temp_cell_list[0], temp_cell_list[1], temp_cell_list[2],
                                    temp_cell_list[3], temp_cell_list[4], temp_cell_list[5],
                                    temp_cell_list[6], temp_cell_list[7], temp_cell_list[8]) > 0) {
                        move_decision = true;
                        cpu_pick_cell = i;

                        CommonStaticVoids.SendLog(Game01Activity.this, "CPU_made_decision - 1: " + i);
                        break;
                    }
                }
            } // check for further win
        }


        //###########################################################################################

        //#CASE 2 - BLOCK
        if ((game_difficulty == 0)) {
            // At random difficulty the block check gets its own independent coin flip.
            think_01 = randomNumber(1);
        }

        // Runs only if no winning cell was found, so winning always takes priority over blocking.
        if ((think_01 == 1) && (!move_decision)) { // so if difficulty != 0 - then always think... try to block
            for (int i = 0; i < cells_check.length; i++) {
                int[] temp_cell_list = Arrays.copyOf(cells_check, cells_check.length);

                int opponent_player;
                // opponent_player is the opponent of the side to move.
                if (player_move == 0) opponent_player = 1; else opponent_player = 0;

                if (temp_cell_list[i] == 0) {
                    // Places the opponent's mark in each empty cell; a cell that would give the
                    // opponent a line is taken to block it.
                    temp_cell_list[i] = opponent_player + 1;

                    if (checkForWin(opponent_player, temp_cell_list[0], temp_cell_list[1], temp_cell_list[2],
                            temp_cell_list[3], temp_cell_list[4], temp_cell_list[5],
                            temp_cell_list[6], temp_cell_list[7], temp_cell_list[8]) > 0) {

                        move_decision = true;
                        cpu_pick_cell = i;
                        CommonStaticVoids.SendLog(Game01Activity.this, "CPU_made_decision - 2: " + i);
                        break;
                    }
                }
            } // check for further win of the opponent
        }



        //###########################################################################################

        //#CASE 3 - BETWEEN 2-3 move if starting
        int think_02 = randomNumber(3);

        // randomNumber(3) gives 0 to 3, so this reply happens a quarter of the time. move == 1
        // means the opponent has made only the first move; with one mark on the board, the win and
        // block cases cannot have found a cell, so taking the centre here replaces nothing.
        if ((move == 1) && (think_02 == 1)) {
            // The centre is taken only if the opponent's first mark is on a corner.
            if ((cells_check[0] != 0) || (cells_check[2] != 0) || (cells_check[6] != 0) || (cells_check[8] != 0)) {
                // a corner is taken - take the center

                if (cells_check[4] == 0) {
                    cpu_pick_cell = 4;
                    move_decision = true;
                }

                CommonStaticVoids.SendLog(Game01Activity.this, "CPU_made_decision - between 2-3: " + cpu_pick_cell + " / move: " + move);

            }
        }


        //###########################################################################################

        //#CASE 4 - PUT IN CORNER
        if (game_difficulty == 0) think_01 = randomNumber(1);


        // Collects the free corners. ac counts them, and who_to_use ends up holding the last free
        // one found, which is the only one when ac is 1.
        if ((think_01 == 1) && (!move_decision)) {
            int[] all_corners = new int[8];
            int ac = 0;
            int who_to_use = 0;

            if (cells_check[0] == 0) { all_corners[ac] = 0; ac++; who_to_use = 0; }
            if (cells_check[2] == 0) { all_corners[ac] = 2; ac++; who_to_use = 2; }
            if (cells_check[6] == 0) { all_corners[ac] = 6; ac++; who_to_use = 6; }
            if (cells_check[8] == 0) { all_corners[ac] = 8; ac++; who_to_use = 8; }

            CommonStaticVoids.SendLog(Game01Activity.this, "CPU_made_decision - 3 - array: " + ac);


            // With exactly one free corner it is taken directly.
            if (ac == 1) {
                cpu_pick_cell = who_to_use;
                move_decision = true;
                CommonStaticVoids.SendLog(Game01Activity.this, "CPU_made_decision - 3 - one_way: " + cpu_pick_cell);
            }
            if (ac > 1) {
                // randomNumber(ac - 1) returns 0 to ac - 1, a valid index into the ac corners that
                // were filled in.
                cpu_pick_cell = all_corners[randomNumber(ac - 1)];
                move_decision = true;
                CommonStaticVoids.SendLog(Game01Activity.this, "CPU_made_decision - 3 - array: " + cpu_pick_cell);
            }


            //IF 2 OR 3 CORNERS ARE FREE
            if ((ac == 2) || (ac == 3)) {

                int opponenet_sing; // sign of the opponent
                // The opponent's mark in cells_check encoding, 1 or 2, is used to test corners.
                if (player_move == 0) opponenet_sing = 1; else opponenet_sing = 2;


                // Checks the corners in random order. A corner qualifies if it and the next edge
                // clockwise are empty and the next corner is not the opponent's, e.g. 0 needs 0
                // and 1 empty and 2 not the opponent's.
                int[] proper_order = {0, 2, 8, 6};
                shuffleArray(proper_order);


                // Each qualifying corner overwrites the pick, so the last qualifying one in
                // shuffled order wins; if none qualifies, the random corner chosen above stays.
                for (int k = 0; k < proper_order.length; k++) {
                    if (proper_order[k] == 0) {

                        if ( (cells_check[0] == 0) && (cells_check[1] == 0) && (cells_check[2] != opponenet_sing) ) {
                            cpu_pick_cell = 0;
                        }

                    }
                    if (proper_order[k] == 2) {

                        if ( (cells_check[2] == 0) && (cells_check[5] == 0) && (cells_check[8] != opponenet_sing) ) {
                            cpu_pick_cell = 2;
                        }

                    }
                    if (proper_order[k] == 8) {

                        if ( (cells_check[8] == 0) && (cells_check[7] == 0) && (cells_check[6] != opponenet_sing) ) {
                            cpu_pick_cell = 8;
                        }

                    }
                    if (proper_order[k] == 6) {

                        if ( (cells_check[6] == 0) && (cells_check[3] == 0) && (cells_check[0] != opponenet_sing) ) {
                            cpu_pick_cell = 6;
                        }

                    }
                }

                CommonStaticVoids.SendLog(Game01Activity.this, "CPU_made_decision - 3 - additional: " + cpu_pick_cell);
            }



        } // END OF case 4 (corners)



        //###########################################################################################

        //#CASE 5 - CENTER
        if (!move_decision) {
            // Reached only when no earlier case decided. At non-random difficulty that means no
            // corner was free, since the corner case always picks one when it runs.
            if (cells_check[4] == 0) {
                cpu_pick_cell = 4;
                move_decision = true;
            }

            CommonStaticVoids.SendLog(Game01Activity.this, "CPU_made_decision - 4: " + cpu_pick_cell);
        } // END OF case 5 (center)


        //###########################################################################################

        //#CASE 6 - RANDOM
        if (!move_decision) {
            int rand_cell;

            // Draws random cells 0 to 8 until an empty one turns up. This needs at least one empty
            // cell, which the callers keep by checking move < 9, or else the loop would never end.
            do {
                rand_cell = randomNumber(8);
                if (cells_check[rand_cell] == 0) {
                    cpu_pick_cell = rand_cell;
                    move_decision = true;
                }
            } while (!move_decision);

            CommonStaticVoids.SendLog(Game01Activity.this, "CPU_made_decision - 5: " + rand_cell);
        } // END OF case 6 (random)




        //###########################################################################################
        int finalCpu_pick_cell = cpu_pick_cell;
        // The chosen cell is played after the given delay through the same playerMove path that
        // human taps use.
        handler.postDelayed(() -> {


            playerMove(finalCpu_pick_cell);


        }, delay_move);


    }



    /**
     * Returns a uniform int from 0 to maxValue inclusive. For example, randomNumber(3) can return
     * 0, 1, 2 or 3.
     */
    int randomNumber(int maxValue) {
        int minValue = 0;
        return new Random().nextInt((maxValue - minValue) + 1) + minValue;
    }

    /**
     * Shuffles the array in place with a Fisher–Yates pass: each position from the end swaps with
     * a random index at or below it.
     */
    static void shuffleArray(int[] ar) {
        Random rnd = new Random();

        for (int i = ar.length - 1; i > 0; i--) {
            int index = rnd.nextInt(i + 1);
            int a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
        }

    }



    /**
     * Waits 700 ms, then hides the board and shows the end panel with the match winner's plant,
     * name and side label.
     */
    void winner() {

        handler.postDelayed(() -> {

            for (int i = 0; i < pots.length; i++) pots[i].setVisibility(View.INVISIBLE);

            tv_again.setVisibility(View.VISIBLE);
            iv_winner.setImageResource(image_of_plant[winner]);

            tv_winner_name.setText(person_names[winner]);

            // Fireworks play unless index 1 won in the person-versus-computer setup, where index 1
            // is the computer.
            boolean win = false; // lose as default

            // Index 0 is always labelled as player 1 here, whatever the side setup.
            if (winner == 0) {
                tv_winner_side.setText(getResources().getString(R.string.game_00_player_1));
                win = true;
            }
            else {
                if (game_side == 0) {
                    tv_winner_side.setText(getResources().getString(R.string.game_00_cpu));
                } else {
                    tv_winner_side.setText(getResources().getString(R.string.game_00_player_2));
                    win = true;
                }
            }

            // The panel is shown before the fireworks so the particles appear over it.
            cl_winner.setVisibility(View.VISIBLE);

            //FIRE WORK
            if (win) fireWork();


        }, 700);



    }


    //SOUNDS
    void music_player(int what_to_do) { //0 - off / 1 - on
        // 1 creates the looping player on first use, sets the volume and starts playback; 0 pauses
        // it if it exists.
        CommonStaticVoids.SendLog(Game01Activity.this, "music_player()");

        if (what_to_do == 1) {
            try {

                // Created lazily and kept, so later calls resume the same player; onDestroy
                // releases it.
                if (main_sound == null) {
                    main_sound = MediaPlayer.create(Game01Activity.this, R.raw.game_01);
                    main_sound.setLooping(true);
                }

                float max_volume = 1;
                // Scales volume on a log curve. With max_volume 1: 1 − log(20)/log(100) = 1 −
                // 1.301/2 ≈ 0.35, so both channels play at about 35%.
                final float vol_loop = (float) (1 - (Math.log(max_volume * 20) / Math.log(100)));
                main_sound.setVolume(vol_loop, vol_loop);


                main_sound.start();
            } catch (Exception e) { e.printStackTrace(); }
        } else {
            // Pausing keeps the position, so the next start resumes where it stopped rather than
            // from the beginning.
            if (main_sound != null) {
                try {
                    main_sound.pause();
                } catch (Exception e) { e.printStackTrace(); }
            }
        }

    }



    //FIREWORK
    void fireWork() {


        //BOTTOM
        handler.postDelayed(() -> {

            // Three bursts play at 200, 1100 and 1900 ms, from the bottom, middle and top anchor
            // views. Each uses three particle systems with a pool of 80 or 150 particles living
            // 1000 ms, emitting 70, 70 and 100 particles at once.
            new ParticleSystem(Game01Activity.this, 80, R.drawable.ic_firework_8_violet, 1000)
                    .setSpeedRange(0.1f, 0.3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_bottom), 70);

            new ParticleSystem(Game01Activity.this, 150, R.drawable.ic_firework_8_violet_light, 1000)
                    .setSpeedRange(0.1f, 0.3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_bottom), 70);

            new ParticleSystem(Game01Activity.this, 150, R.drawable.ic_firework_8_white, 1000)
                    .setSpeedRange(0.1f, 0.3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_bottom), 100);



        }, 200);



        //MIDDLE
        handler.postDelayed(() -> {


            // The middle burst repeats the bottom one's settings 900 ms later from the middle
            // anchor.
            new ParticleSystem(Game01Activity.this, 80, R.drawable.ic_firework_8_violet, 1000)
                    .setSpeedRange(0.1f, 0.3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_middle), 70);

            new ParticleSystem(Game01Activity.this, 150, R.drawable.ic_firework_8_violet_light, 1000)
                    .setSpeedRange(0.1f, 0.3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_middle), 70);

            new ParticleSystem(Game01Activity.this, 150, R.drawable.ic_firework_8_white, 1000)
                    .setSpeedRange(0.1f, 0.3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_middle), 100);


        }, 1100);



        //TOP
        handler.postDelayed(() -> {


            // The top burst is the last of the three, 1900 ms after fireWork is called.
            new ParticleSystem(Game01Activity.this, 80, R.drawable.ic_firework_8_violet, 1000)
                    .setSpeedRange(0.1f, 0.3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_top), 70);

            new ParticleSystem(Game01Activity.this, 150, R.drawable.ic_firework_8_violet_light, 1000)
                    .setSpeedRange(0.1f, 0.3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_top), 70);

            new ParticleSystem(Game01Activity.this, 150, R.drawable.ic_firework_8_white, 1000)
                    .setSpeedRange(0.1f, 0.3f)
                    .setRotationSpeedRange(100, 500)
                    .setFadeOut(500)
                    .oneShot(findViewById(R.id.iv_fake_for_firework_top), 100);



        }, 1900);


    }




    @Override
    protected void onPause() {
        super.onPause();

        // Music stops whenever the activity leaves the foreground.
        music_player(0);

        CommonStaticVoids.SendLog(Game01Activity.this, "onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes music only if the saved setting is on; on first launch this is what starts it
        // after onCreate.
        music_player(game_sound);


        CommonStaticVoids.SendLog(Game01Activity.this, "onResume()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pauses, then releases the player and clears the field so that no later call uses a
        // released player.
        music_player(0);
        if (main_sound != null) {
            main_sound.release();
            main_sound = null;
        }

        CommonStaticVoids.SendLog(Game01Activity.this, "onDestroy()");
    }


    //################################################################

    int checkForWin(int what_player, int f1, int f2, int f3, int f4, int f5, int f6, int f7, int f8, int f9) {
        // Returns the ID of the first line, in the order rows 1–3, columns 4–6 and diagonals 7–8,
        // where all three cells hold what_player + 1, or 0 if none does. For example, what_player
        // 1 with f3, f5 and f7 equal to 2 returns 8.
        int dec = 0, who_now = what_player + 1;


        //HORIZONTAL
        if ((who_now == f1) && (who_now == f2) && (who_now == f3)) dec = 1;
        else if ((who_now == f4) && (who_now == f5) && (who_now == f6)) dec = 2;
        else if ((who_now == f7) && (who_now == f8) && (who_now == f9)) dec = 3;


        //VERTICAL
        else if ((who_now == f1) && (who_now == f4) && (who_now == f7)) dec = 4;
        else if ((who_now == f2) && (who_now == f5) && (who_now == f8)) dec = 5;
        else if ((who_now == f3) && (who_now == f6) && (who_now == f9)) dec = 6;


        //DIAGONAL
        else if ((who_now == f1) && (who_now == f5) && (who_now == f9)) dec = 7;
        else if ((who_now == f3) && (who_now == f5) && (who_now == f7)) dec = 8;


        // Only one line ID is reported even if the move completed two lines, because the else-if
        // chain stops at the first match.
        return dec;
    }
}
