/*
 * Drives ListActivity's tool dialogs: sort, list view, games, complex care and the light meter.
 * Each test inserts plants through TestPlants or plantWithLocation and opens a tool with openTool.
 * It then checks the dialog's views, the values stored through SharedPref, the rows in plantsDB
 * and the list's plantsData. Days are numbers counted by CommonStaticVoids.CDaysUntilToday, so
 * every stored day is written as an offset from today. Taps are not followed by an idle, except in
 * the games, where idle(millis) moves the clock so delayed moves and animations run.
 */
package com.miverio.plantcarereminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** The list's tools: sort, view, games, complex care and light. */
@RunWith(RobolectricTestRunner.class)
public class ListToolsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPref sharedPref = new SharedPref(context);
    /**
     * Read once when the test object is made. Every stored and expected day is an offset from it,
     * such as today - 5 for five days ago.
     */
    private final int today = CommonStaticVoids.CDaysUntilToday();

    /**
     * Built by openTool on first use; startTicTacToe resets it to null so each game start gets a
     * fresh list.
     */
    private ListActivity list;

    /** Opens the list and taps a tool button; returns the tool's dialog. */
    private Dialog openTool(int buttonId) {
        if (list == null) list = Robolectric.buildActivity(ListActivity.class).setup().get();
        list.findViewById(buttonId).performClick();
        // No idle follows the click; the assertions rely on the click opening the dialog without
        // waiting for the looper.
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static void idle(long millis) {
        // idleFor advances the main looper's clock by the given time and runs the tasks that come
        // due, such as the computer's delayed reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Inserts a plant with watering on every freq days, last watered daysAgo days before today, in
     * the given group, and returns the new row id.
     */
    private int plantWithLocation(String name, int freq, int daysAgo, int group) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        cv.put("wateron", 1);
        cv.put("waterfreq", freq);
        cv.put("waterlast", today - daysAgo);
        cv.put("groups", group);
        return TestPlants.insert(context, cv);
    }

    private static String names(ArrayList<PlantsData> data) {
        StringBuilder s = new StringBuilder();
        // A star marks rows whose item_title is 1, so one string shows both the order and which
        // rows carry that flag.
        for (PlantsData p : data) s.append(p.plantName).append(p.item_title == 1 ? "*" : "").append(' ');
        return s.toString().trim();
    }

    private Cursor plant(int id) {
        // Reads the row with this id and moves to it; the caller reads columns from the cursor.
        Cursor c = new DBPHelper(context).getReadableDatabase()
                .rawQuery("SELECT * FROM plantsDB WHERE id = ?", new String[]{String.valueOf(id)});
        c.moveToFirst();
        return c;
    }

    @Test
    public void sortToolByCareThenByLocation() {
        plantWithLocation("Later", 10, 1, 1);
        plantWithLocation("Due", 3, 5, 2);
        plantWithLocation("Soon", 5, 2, 1);
        Dialog dialog = openTool(R.id.tv_tool_sort);
        // Before any choice, the list keeps insertion order.
        assertEquals("Later Due Soon", names(list.plantsData));

        tap(dialog, R.id.ll_option_2);
        assertEquals(1, sharedPref.loadListSortState());
        // The order matches the days each plant has left. Due (every 3 days, watered 5 ago) is 2
        // days late, Soon (every 5, watered 2 ago) is due in 3, and Later (every 10, watered 1
        // ago) is due in 9.
        assertEquals("Due* Soon* Later*", names(list.plantsData));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_option_check_2).getVisibility());
        // The unselected check is INVISIBLE, not GONE, so it keeps its space.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.ll_option_check_1).getVisibility());

        tap(dialog, R.id.ll_option_3);
        assertEquals(2, sharedPref.loadListSortState());
        // By location, group 1 (Later, Soon) comes before group 2 (Due), and only the first row of
        // each group carries the flag.
        assertEquals("Later* Soon Due*", names(list.plantsData));
        tap(dialog, R.id.bt_option_ok);
        // OK closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void viewToolGridAndBackToList() {
        TestPlants.insert(context, "Fern", 3, 1);
        Dialog dialog = openTool(R.id.tv_tool_view);
        RecyclerView rv = list.findViewById(R.id.rv_list);
        tap(dialog, R.id.ll_option_3);
        assertEquals(2, sharedPref.loadPlantListView());
        // Option 3 stores view 2 and switches the list to a grid.
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        tap(dialog, R.id.ll_option_1);
        assertEquals(0, sharedPref.loadPlantListView());
        // GridLayoutManager extends LinearLayoutManager, so the grid must be ruled out first for
        // the linear check to mean anything.
        assertFalse(rv.getLayoutManager() instanceof GridLayoutManager);
        assertTrue(rv.getLayoutManager() instanceof LinearLayoutManager);
        // The adapter still holds the one plant after the switch.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    /** Starts tic-tac-toe against the best computer from the games tool. */
    private Game01Activity startTicTacToe() {
        // The started intent is read from this list's shadow, so each start needs its own list.
        list = null;
        Dialog dialog = openTool(R.id.tv_tool_game);
        // When the stored level is 0, one tap on the level row changes it; the game below is
        // asserted at difficulty 1.
        if (sharedPref.loadGameTemp(3) == 0) tap(dialog, R.id.tv_game_level);
        tap(dialog, R.id.ll_game_01);
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(Game01Activity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Game01Activity.class, started).setup().get();
    }

    private static void tapCell(Game01Activity game, int cell) {
        // pots_click_arr maps a cell index from 0 to 8 to its view id, and the idle lets the
        // computer's reply land.
        game.findViewById(game.pots_click_arr[cell]).performClick();
        idle(1000);
    }

    /** The first cell where the computer (mark 2) stands. */
    private static int computerCell(Game01Activity game) {
        for (int i = 0; i < 9; i++) if (game.cells_check[i] == 2) return i;
        // Returns -1 when the computer has not moved yet.
        return -1;
    }

    @Test
    public void gamesToolStartsTicTacToeAndAWonRoundCounts() {
        Game01Activity game = startTicTacToe();
        assertEquals(0, game.game_side);
        assertEquals(1, game.game_difficulty);
        assertEquals(context.getString(R.string.game_00_cpu), game.tv_person_2_side.getText().toString());
        // Corner opening; when the computer answers in a corner, the fork below wins. It takes the
        // centre at random (one time in four): then a new game is started.
        tapCell(game, 0);
        // The game restarts up to 20 times while the computer holds the centre, and each restart
        // builds a new list and game.
        for (int tries = 0; computerCell(game) == 4 && tries < 20; tries++) {
            game = startTicTacToe();
            tapCell(game, 0);
        }
        int cpu = computerCell(game);
        // With the computer on 2, the player takes 6 (threatening 0-3-6) and the computer blocks
        // 3; then 8 threatens both 6-7-8 and 0-4-8. With the computer on 6 or 8, the player takes
        // 2 (threatening 0-1-2) and then the free corner of 6 and 8.
        int[] plan = cpu == 2 ? new int[]{6, 8} : new int[]{2, cpu == 8 ? 6 : 8};
        tapCell(game, plan[0]);   // threat, the computer blocks it
        tapCell(game, plan[1]);   // two threats at once
        for (int i = 0; i < 9; i++) {
            // The probe works on a clone, so trying a cell does not mark the game's own board.
            int[] board = game.cells_check.clone();
            if (board[i] != 0) continue;
            board[i] = 1;
            // A positive checkForWin result for side 0 on the probed board marks the winning cell.
            if (game.checkForWin(0, board[0], board[1], board[2], board[3], board[4], board[5], board[6], board[7], board[8]) > 0) {
                tapCell(game, i);
                break;
            }
        }
        assertEquals(1, game.player_01_wins);
        assertEquals(0, game.player_02_wins);
        assertEquals(View.VISIBLE, game.tv_next_round.getVisibility());
        // The first score slot takes the score background, compared by the resource id each
        // drawable was made from.
        assertEquals(shadowOf(context.getDrawable(R.drawable.bg_player_score)).getCreatedFromResId(),
                shadowOf(game.score_01[0].getBackground()).getCreatedFromResId());
    }

    @Test
    public void gamesToolStartsPenaltyAndTheKickCounts() {
        Dialog dialog = openTool(R.id.tv_tool_game);
        tap(dialog, R.id.ll_game_02);
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(Game02Activity.class.getName(), started.getComponent().getClassName());
        Game02Activity game = Robolectric.buildActivity(Game02Activity.class, started).setup().get();
        // Two seconds lets the targets appear before the kick.
        idle(2000);
        assertEquals(View.VISIBLE, game.iv_target[0].getVisibility());
        game.iv_target[0].performClick();
        idle(1500);
        // The outcome varies between runs, so the expected score follows target_player_2. Non-zero
        // gives 1 goal, first slot 1 and "1 : 0"; zero gives no goal, slot 2 and "0 : 0".
        boolean goal = game.target_player_2 != 0;
        assertEquals(goal ? 1 : 0, game.score_player_1);
        assertEquals(goal ? 1 : 2, game.score_01_arr_fill[0]);
        assertEquals((goal ? 1 : 0) + " : 0", game.tv_score.getText().toString());
    }

    @Test
    public void gameOptionsStepAndWrap() {
        Dialog dialog = openTool(R.id.tv_tool_game);
        TextView side = dialog.findViewById(R.id.tv_game_side);
        String p1 = context.getString(R.string.game_00_player_1);
        assertEquals(p1 + " – " + context.getString(R.string.game_00_cpu), side.getText().toString());
        // Each tap on the side row steps the stored side through 1 and 2, then wraps to 0.
        int[] expected = {1, 2, 0};
        for (int k : expected) {
            side.performClick();
            assertEquals(k, sharedPref.loadGameTemp(1));
        }
        tap(dialog, R.id.tv_game_plant);
        // One tap on the plant row stores 1, and the label names plant_name_36.
        assertEquals(1, sharedPref.loadGameTemp(0));
        assertEquals(context.getString(R.string.tool_game_plant, context.getString(R.string.plant_name_36)),
                ((TextView) dialog.findViewById(R.id.tv_game_plant)).getText().toString());
        tap(dialog, R.id.tv_game_level);
        tap(dialog, R.id.tv_game_level);
        // Two taps on the level row bring the stored level back to 0.
        assertEquals(0, sharedPref.loadGameTemp(3));
    }

    @Test
    public void complexCareWateringIsDoneTodayForEveryActivePlant() {
        int fern = TestPlants.insert(context, "Fern", 7, 3);
        ContentValues cv = new ContentValues();
        // photo02 holds earlier watering days joined with "/", newest first.
        cv.put("photo02", (today - 10) + "/" + (today - 17));
        new DBPHelper(context).getWritableDatabase().update("plantsDB", cv, "id = ?", new String[]{String.valueOf(fern)});
        int cactus = TestPlants.insert(context, "Cactus", 30, 40);
        Dialog dialog = openTool(R.id.tv_tool_care);
        // Done stays hidden until a care is chosen.
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_care_done).getVisibility());
        tap(dialog, R.id.iv_percare1);
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_care_warning).getVisibility());
        tap(dialog, R.id.bt_care_done);
        assertFalse(dialog.isShowing());

        Cursor c = plant(fern);
        assertEquals(today, c.getInt(c.getColumnIndex("waterlast")));
        // The old watering day, today - 3 as the assertion shows, goes in front of the history;
        // Cactus, whose history was empty, gets just today - 40.
        assertEquals((today - 3) + "/" + (today - 10) + "/" + (today - 17), c.getString(c.getColumnIndex("photo02")));
        c = plant(cactus);
        assertEquals(today, c.getInt(c.getColumnIndex("waterlast")));
        assertEquals(String.valueOf(today - 40), c.getString(c.getColumnIndex("photo02")));
        // The list is reloaded, and its first row now counts 0 days since watering.
        assertEquals(0, list.plantsData.get(0).wateringLast);
    }

    @Test
    public void complexCareSkipsOffArchivedAndSameDayAndUnchosenCares() {
        // With frequency 0, watering is off, so the plant is skipped.
        int off = TestPlants.insert(context, "Off", 0, 5);
        ContentValues cv = new ContentValues();
        cv.put("name", "Archived");
        cv.put("wateron", 1);
        cv.put("waterlast", today - 4);
        // Archived yesterday, so the plant is skipped even though watering is on.
        cv.put("archivedate", today - 1);
        int archived = TestPlants.insert(context, cv);
        // Watered today, so waterlast stays today and no history entry is added.
        int done = TestPlants.insert(context, "Done", 7, 0);
        cv = new ContentValues();
        cv.put("name", "Never");
        cv.put("wateron", 1);
        cv.put("sprayon", 1);
        cv.put("spraylast", today - 2);
        // Never watered, with spraying on. Spraying is not chosen below, so only its watering
        // changes.
        int never = TestPlants.insert(context, cv);

        Dialog dialog = openTool(R.id.tv_tool_care);
        tap(dialog, R.id.iv_percare2);
        // Two taps turn the second care on and off again; with nothing chosen, the warning shows
        // and Done is hidden.
        tap(dialog, R.id.iv_percare2);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_care_warning).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.bt_care_done).getVisibility());
        tap(dialog, R.id.iv_percare1);
        tap(dialog, R.id.bt_care_done);

        Cursor c = plant(off);
        assertEquals(today - 5, c.getInt(c.getColumnIndex("waterlast")));
        assertEquals("", c.getString(c.getColumnIndex("photo02")));
        c = plant(archived);
        assertEquals(today - 4, c.getInt(c.getColumnIndex("waterlast")));
        c = plant(done);
        assertEquals("", c.getString(c.getColumnIndex("photo02")));
        c = plant(never);
        assertEquals(today, c.getInt(c.getColumnIndex("waterlast")));
        // With no earlier watering, the history gets today's day itself.
        assertEquals(String.valueOf(today), c.getString(c.getColumnIndex("photo02")));
        assertEquals(today - 2, c.getInt(c.getColumnIndex("spraylast")));
    }

    private static void type(Dialog dialog, String... values) {
        // Fills the four light fields in order; callers pass exactly four values.
        int[] ids = {R.id.et_light_1, R.id.et_light_2, R.id.et_light_3, R.id.et_light_4};
        for (int i = 0; i < 4; i++) ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
    }

    @Test
    public void lightToolShowsTheMeanAndItsLevel() {
        Dialog dialog = openTool(R.id.tv_tool_light);
        type(dialog, "1000", "6000", "3000", "2000");
        tap(dialog, R.id.bt_light);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_light_result).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_light_input).getVisibility());
        // The mean of the four readings is (1000 + 6000 + 3000 + 2000) / 4 = 3000, which falls in
        // level a03_sun_02.
        assertEquals(context.getString(R.string.tool_light_lux, 3000),
                ((TextView) dialog.findViewById(R.id.tv_light_lux)).getText().toString());
        assertEquals(context.getString(R.string.a03_sun_02),
                ((TextView) dialog.findViewById(R.id.tv_light_level)).getText().toString());
    }

    @Test
    public void lightToolEmptyFieldLevelBoundsAndAgain() {
        Dialog dialog = openTool(R.id.tv_tool_light);
        type(dialog, "100", "", "100", "100");
        tap(dialog, R.id.bt_light);
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_light_result).getVisibility());
        // One empty field gets the error, and no result is shown.
        assertNotNull(((EditText) dialog.findViewById(R.id.et_light_2)).getError());

        // Equal readings make the mean equal to the value itself. 2499 and 2500 pin the edge
        // between the first two levels, and 10000 and 20000 fall in levels 3 and 4.
        String[][] cases = {{"2499", "a03_sun_01"}, {"2500", "a03_sun_02"}, {"10000", "a03_sun_03"}, {"20000", "a03_sun_04"}};
        for (String[] k : cases) {
            type(dialog, k[0], k[0], k[0], k[0]);
            tap(dialog, R.id.bt_light);
            // The expected text is looked up by its resource name, and the case value serves as
            // the assertion message.
            int name = context.getResources().getIdentifier(k[1], "string", context.getPackageName());
            assertEquals(k[0], context.getString(name), ((TextView) dialog.findViewById(R.id.tv_light_level)).getText().toString());
            tap(dialog, R.id.bt_light);   // again: the fields come back
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_light_input).getVisibility());
        }
    }
}
