package com.calrovia.reading;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IndexActivityTest extends AppTest {

    @Test
    public void indexShowsServerTiles() {
        com.calrovia.reading.dao.DuduConfig.updateConfimServiceTrue(org.robolectric.RuntimeEnvironment.getApplication());
        IndexActivity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        System.out.println(texts(activity.getWindow().getDecorView()));
        assertTrue(texts(list).contains("Library"));
    }
}
