package com.commonview.card;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.commonview.recyclerview.LRecyclerView;
import com.commonview.recyclerview.WrapperAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import tv.bobo.lite.server.StandInRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardAdapterTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    static class Item extends CardDataItem {
        Item(int viewType) {
            super(viewType);
        }
    }

    static class Event extends CardEventBase<CardView> {
        Event() {
            super(1);
        }
    }

    static class TextCard extends AbsCardItemView<Item, Event> {
        TextCard(Context context) {
            super(context);
        }

        @Override
        protected void initViews() {
            addView(new TextView(getContext()));
            setOnClickListener(this);
        }

        @Override
        protected void bindData(Item data) {
            ((TextView) getChildAt(0)).setText("type " + data.getViewType());
        }

        @Override
        public void onViewClick(View view) {
            postCardEvent(new Event());
        }
    }

    private Item clicked;
    private CardView clickedView;

    private CardAdapter<Item, Event> adapter(Context context) {
        return new CardAdapter<Item, Event>(context, new CardEventListener<Item, Event>() {
            @Override
            public void onEvent(Item item, Event event) {
                clicked = item;
                clickedView = event.getCardView();
            }

            @Override
            public void dismissLoading() {
            }
        }, new CardFactory<Item, Event>() {
            @Override
            public CardView<Item, Event> createCardView(Context context, int viewType) {
                return new TextCard(context);
            }

            @Override
            public int getCardTypeCount() {
                return 3;
            }
        }) {
        };
    }

    private static void layout(ViewGroup view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 500);
    }

    @Test
    public void cardsAreBoundInListAndRecyclerViewsAndTheirEventsCarryTheirItem() {
        Context context = RuntimeEnvironment.getApplication();
        CardAdapter<Item, Event> adapter = adapter(context);
        Item first = new Item(0);
        Item second = new Item(2);
        adapter.setItems(Arrays.asList(first, second));

        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        layout(listView);
        assertEquals(2, listView.getChildCount());
        assertEquals("type 2", ((TextView) ((ViewGroup) listView.getChildAt(1)).getChildAt(0)).getText().toString());
        listView.getChildAt(1).performClick();
        assertSame(second, clicked);
        assertSame(listView.getChildAt(1), clickedView);

        Item head = new Item(1);
        adapter.addItem(head, true);
        LRecyclerView recyclerView = new LRecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new WrapperAdapter(adapter));
        layout(recyclerView);
        assertEquals(3 + 1, recyclerView.getChildCount());
        recyclerView.getChildAt(0).performClick();
        assertSame(head, clicked);
        // the list was told about the insertion too
        layout(listView);
        assertEquals(3, listView.getChildCount());
    }
}
