package com.callenia.adapter.fishplace;

import android.app.Activity;
import android.content.Intent;

import com.callenia.adapter.fishreport.FishReportAutoDyneListAdapter;
import com.callenia.domain.fishplace.FishPlaceDetailHistoryFishGetResult;
import com.callenia.domain.fishreport.FishReportAutoDyneList;
import com.callenia.util.DataCache;
import com.jalmetia.fish.activity.ForFishPlaceAutoDyneDetailActivity;

import java.util.List;

/**
 * 钓场历史渔获: the place's catch photos in the self-photo waterfall cells. A tap opens the
 * place photo pager over this list at the tapped photo.
 */
public class FishPlaceDetailHistoryFishGetAdpater extends FishReportAutoDyneListAdapter {

    public FishPlaceDetailHistoryFishGetAdpater(Activity context, List<FishPlaceDetailHistoryFishGetResult> list) {
        super(context, list);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void openDetail(FishReportAutoDyneList item, int position) {
        // The pager reads the list from DataCache; the callers only ever give this adapter
        // place history lists.
        DataCache.getInstance().setPlaceHistory((List<FishPlaceDetailHistoryFishGetResult>) getList());
        Intent intent = new Intent(context, ForFishPlaceAutoDyneDetailActivity.class);
        intent.putExtra("pid", item.getPicid());
        intent.putExtra("pos", position);
        context.startActivity(intent);
    }
}
