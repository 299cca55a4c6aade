package app.home;

import androidx.fragment.app.FragmentActivity;

/**
 * Home card of any other type: taken so the chain ends; nothing opens.
 */
public class SeventeenthCardHandler extends CardPipeline {
    @Override
    protected boolean accepts(int type) {
        return true;
    }

    @Override
    protected void process(FragmentActivity activity, ListItem card, int type) {
        // Cards with no screen of their own (summary, ads) end the chain here.
    }
}
