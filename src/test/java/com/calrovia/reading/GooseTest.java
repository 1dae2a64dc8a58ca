/*
 * Opens the Goose screen from the home screen's third tile and reads the picture URLs its chapter
 * grid shows, checking that the chapter buttons swap the bundled pictures and mark the chosen
 * button red. It also checks that a grid tile opens a single-page viewer whose translate button
 * shows that page's translation line.
 */
package com.calrovia.reading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.calrovia.reading.common.HQImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GooseTest extends AppTest {

    /**
     * Position 2 in the home tiles is the Goose tile; the assert catches a changed tile order
     * before the activity is built.
     */
    static GooseActivity goose() {
        Intent intent = IndexActivityTest.tapTile(IndexActivityTest.index(), 2);
        assertEquals(GooseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GooseActivity.class, intent).setup().get();
    }

    /** The page pictures the chapter grid shows. */
    static List<String> covers(GooseActivity goose) {
        RecyclerView grid = goose.findViewById(R.id.recycler_view);
        List<String> urls = new ArrayList<>();
        // item lays the grid out on each call, so every position has a view holder before its
        // image view is read.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            urls.add(((HQImageView) item(grid, i).findViewById(R.id.book_image)).getUrl());
        }
        return urls;
    }

    // J18: the Goose tile shows chapter 1's bundled pages; the c2 and c3 buttons show theirs, the chosen one in red
    @Test
    public void gooseChapters() {
        GooseActivity goose = goose();
        assertEquals(Arrays.asList("@goose/c1p1.png", "@goose/c1p2.png"), covers(goose));
        Button c1 = goose.findViewById(R.id.c1_button);
        Button c2 = goose.findViewById(R.id.c2_button);
        // The chosen chapter's button is red and the others are dark gray; chapter 1 is chosen on
        // start.
        assertEquals(Color.RED, c1.getCurrentTextColor());
        c2.performClick();
        assertEquals(Arrays.asList("@goose/c2p1.png", "@goose/c2p2.png"), covers(goose));
        assertEquals(Color.RED, c2.getCurrentTextColor());
        assertEquals(Color.DKGRAY, c1.getCurrentTextColor());
        goose.findViewById(R.id.c3_button).performClick();
        assertEquals(Arrays.asList("@goose/c3p1.png", "@goose/c3p2.png"), covers(goose));
    }

    // J19: a Goose tile opens that one page: its text shows and the translate button shows the chapter txt's line
    @Test
    public void goosePageWithTranslation() {
        GooseActivity goose = goose();
        goose.findViewById(R.id.c2_button).performClick();
        // After switching to chapter 2, tile 1 is that chapter's second page.
        item(goose.findViewById(R.id.recycler_view), 1).findViewById(R.id.book_image).performClick();
        Intent intent = shadowOf(goose).getNextStartedActivity();
        assertEquals(GooseViewActivity.class.getName(), intent.getComponent().getClassName());
        GooseViewActivity page = Robolectric.buildActivity(GooseViewActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.viewpager);
        // The page loads its content in the background, so this waits for both the adapter and the
        // expected sentence.
        waitFor(() -> pager.getAdapter() != null && texts(pager).contains("How I wonder what you are."));
        // The viewer holds only the one tapped page, not the whole chapter.
        assertEquals(1, pager.getAdapter().getCount());
        Button translate = page.findViewById(R.id.tranBtn);
        assertEquals(View.VISIBLE, translate.getVisibility());
        translate.performClick();
        TextView shown = page.findViewById(R.id.dictTextView);
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals("我多想知道你是什么。", shown.getText().toString());
    }
}
