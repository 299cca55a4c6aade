/*
 * Checks ResultCardViewFactory.createViewHolder for each card type. It covers which holder class
 * it returns (or null), the texts a bound CPU card shows, and that the action button, or the ad
 * card's dislike button, passes the bound card to its OnCardClickListener.
 */
package com.miletix.filesgo.ui.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baselib.ui.views.recyclerview.stickyrecyclerview.BaseViewHolder;
import com.miletix.filesgo.R;

import app.home.AdCardHolder;
import app.home.AntivirusResult;
import app.home.BatterySaverResult;
import app.home.BoostMemoryResultItem;
import app.home.CpuCoolResultItem;
import app.home.CpuCoolViewHolder;
import app.home.JunkFilesResultItem;
import app.home.NotificationCleanResultItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * R-J5: result card holders by card type, their texts, and the button click reaching the card's
 * listener (slips R1, R2).
 */
@RunWith(RobolectricTestRunner.class)
public class ResultCardViewFactoryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private RecyclerView.ViewHolder create(int cardType) {
        // Every holder gets a fresh FrameLayout parent and the same other arguments, so only the
        // card type varies between cases.
        return ResultCardViewFactory.createViewHolder(app, new FrameLayout(app), cardType, null, 0, 302);
    }

    private String text(RecyclerView.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void cpuCardShowsCoolerTexts() {
        RecyclerView.ViewHolder holder = create(6);
        // Type 6 must give a CpuCoolViewHolder, which the cast and bind below rely on.
        assertTrue(holder instanceof CpuCoolViewHolder);
        ((BaseViewHolder) holder).bindData(new CpuCoolResultItem());
        assertEquals(app.getString(R.string.cpu_cooler), text(holder, R.id.common_result_text_title));
        assertEquals(app.getString(R.string.cool_down), text(holder, R.id.item_common_result_new_btn));
    }

    @Test
    public void typesWithoutCardViewGiveNoHolder() {
        // Types 3, 8 and 9 yield no holder, while 100 gives the ad holder.
        assertNull(create(3));
        assertNull(create(8));
        assertNull(create(9));
        assertTrue(create(100) instanceof AdCardHolder);
    }

    @Test
    public void buttonClickReachesTheCardListener() {
        final List<ResultCard> clicked = new ArrayList<>();
        // Records every card passed to it, so each click can be matched to the card bound to the
        // holder.
        ResultCard.OnCardClickListener recorder = new ResultCard.OnCardClickListener() {
            @Override
            public void onCardClick(ResultCard card) {
                clicked.add(card);
            }
        };
        ResultCard[] cards = {new AntivirusResult(), new NotificationCleanResultItem(),
                new JunkFilesResultItem(), new BoostMemoryResultItem(), new CpuCoolResultItem(),
                new BatterySaverResult()};
        for (ResultCard card : cards) {
            card.listener = recorder;
            // The holder comes from the card's own getType, so each card is bound to the holder
            // built for its type.
            RecyclerView.ViewHolder holder = create(card.getType());
            ((BaseViewHolder) holder).bindData(card);
            holder.itemView.findViewById(R.id.item_common_result_new_btn).performClick();
            // The last recorded card must be the very object just bound, checked by identity.
            assertSame(card, clicked.get(clicked.size() - 1));
        }
        // Exactly one listener call per card, with no extra calls.
        assertEquals(cards.length, clicked.size());

        // The ad card's dislike button reaches the listener too.
        AdResultCard ad = new AdResultCard();
        ad.listener = recorder;
        RecyclerView.ViewHolder adHolder = create(100);
        ((BaseViewHolder) adHolder).bindData(ad);
        // The dislike view's id comes from another module's resources.
        adHolder.itemView.findViewById(com.kot.applock.R.id.img_juhe_native_dislike).performClick();
        assertSame(ad, clicked.get(clicked.size() - 1));
    }
}
