/*
 * Robolectric tests of the home screen at a 360x640 dp screen. Each test boots the app through its
 * launcher intent with home, which waits up to 30 s for the next activity and treats it as
 * MainActivity. The tests click category cards, recommended posters, custom size, the saved-flyers
 * tab and search results, then check the screen each click starts and its extras. forResult takes
 * the intent started for a result and checks that it uses request code 1010.
 */
package com.brabelio.flyermaker.logocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.flyermaker.logocreator.Activity.CustomCatagoryActivity;
import com.brabelio.flyermaker.logocreator.Activity.MainActivity;
import com.brabelio.flyermaker.logocreator.Activity.PosterCatagory;
import com.brabelio.flyermaker.logocreator.Activity.SinglePosterActivity;
import com.brabelio.flyermaker.logocreator.Adapter.RandomPosterListAdapter;
import com.brabelio.flyermaker.logocreator.Fragment.FragmentMyTemplate;
import com.brabelio.flyermaker.logocreator.Fragment.FragmentTemplate;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/** Home: categories, recommended posters, custom size, saved flyers, and the category search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeTest {

    @Test
    public void homeOpensPostersCategoriesCustomSizeAndSavedFlyers() throws Exception {
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.rv_catagory);
        // Waits until the category grid shows all four categories, listed in the order asserted
        // next.
        StartupTest.waitFor(() -> grid.getChildCount() == 4);
        assertEquals(Arrays.asList("Baby Milestones", "Business", "Party", "Restaurants"), StartApp.visibleTexts(grid));
        RecyclerView recommended = main.findViewById(R.id.rv_catagory_recommonded);
        // The recommended list counts only once its adapter is the random poster adapter with two
        // items shown.
        StartupTest.waitFor(() -> recommended.getAdapter() instanceof RandomPosterListAdapter && recommended.getChildCount() == 2);
        recommended.getChildAt(0).findViewById(R.id.imgPoster).performClick();
        Intent poster = forResult(main, SinglePosterActivity.class);
        // The first poster of whichever category was picked: its image, template id and category name.
        assertTrue(Arrays.asList("bm1.png bm7k2x Baby Milestones", "biz1.png bz4n8q Business", "party1.png bm7k2x Party",
                "rest1.png bz4n8q Restaurants").contains(poster.getStringExtra("Purl").replace("http://images-one.example/img/", "")
                + " " + poster.getStringExtra("PID") + " " + poster.getStringExtra("Pname")));

        // Position 1 in the grid is Business, so its card must start the category screen with that
        // name and id.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.catagoryCard).performClick();
        Intent category = forResult(main, PosterCatagory.class);
        assertEquals("Business 72157719000000002", category.getStringExtra("Cname") + " " + category.getStringExtra("Cid"));

        main.findViewById(R.id.txtCustomSize).performClick();
        // Custom size is started without a result, so its intent is read as a plain started
        // activity.
        assertEquals(CustomCatagoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        ((TabLayout) main.findViewById(R.id.tabs_main)).getTabAt(1).view.performClick();
        // Keeps the last FragmentMyTemplate found; it is copied to mine because lambdas need an
        // effectively final variable.
        FragmentMyTemplate flyers = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            flyers = f instanceof FragmentMyTemplate ? (FragmentMyTemplate) f : flyers;
        }
        FragmentMyTemplate mine = flyers;
        // With no saved file yet, the saved-flyers tab shows its empty state.
        StartupTest.waitFor(() -> mine.isResumed() && mine.getView().findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        File saved = new File(Environment.getExternalStorageDirectory(), "Flyer Maker/Party_card.png");
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            // 2048 zero bytes are enough: the list only counts the saved file.
            out.write(new byte[2048]);
        }
        // Answering the category request with isSaved true makes home reload the saved list, which
        // then holds the one file and hides the empty state.
        shadowOf(main).receiveResult(category, Activity.RESULT_OK, new Intent().putExtra("isSaved", true));
        StartupTest.waitFor(() -> {
            RecyclerView list = mine.getView().findViewById(R.id.list_myTemplate);
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 1;
        });
        assertEquals(View.GONE, mine.getView().findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void searchNarrowsCategoriesAndOpensOne() throws Exception {
        MainActivity main = home();
        RecyclerView results = main.findViewById(R.id.rv_search);
        EditText search = main.findViewById(R.id.edtSearch);
        // "ES" matches Baby Milestones, Business and Restaurants but not Party, so the search is a
        // substring match that ignores case.
        search.setText("ES");
        StartupTest.waitFor(() -> results.getChildCount() == 3);
        assertEquals(Arrays.asList("Baby Milestones", "Business", "Restaurants"), StartApp.visibleTexts(results));
        // The pager is hidden while search results are shown.
        assertEquals(View.GONE, main.findViewById(R.id.viewpager_main).getVisibility());
        results.getChildAt(1).findViewById(R.id.card_Catagory).performClick();
        // A search result starts the category screen without a result, unlike a grid card.
        Intent category = shadowOf(main).getNextStartedActivity();
        assertEquals(PosterCatagory.class.getName(), category.getComponent().getClassName());
        assertEquals("Business 72157719000000002", category.getStringExtra("Cname") + " " + category.getStringExtra("Cid"));
        // Clearing the text hides the results and brings the pager back.
        search.setText("");
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewpager_main).getVisibility());
    }

    /** A new view of the kept template fragment lists each category once. */
    @Test
    public void newViewListsCategoriesOnce() throws Exception {
        MainActivity main = home();
        Fragment templates = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            templates = f instanceof FragmentTemplate ? f : templates;
        }
        // commitNow runs each step at once; detach then attach builds a new view for the same
        // fragment instance.
        main.getSupportFragmentManager().beginTransaction().detach(templates).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(templates).commitNow();
        RecyclerView grid = templates.requireView().findViewById(R.id.rv_catagory);
        StartupTest.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // Four items, not eight, show the categories were not appended again when the new view was
        // built.
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    private static MainActivity home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartApp.grantRequestedPermissions(app);
        return (MainActivity) StartApp.runUntilNext(
                StartApp.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), 30000);
    }

    /** The intent the home screen started for request 1010, checked to name the expected screen. */
    private static Intent forResult(Activity main, Class<?> screen) {
        // Takes the intent so a later check sees the next one started.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1010, started.requestCode);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }
}
