package com.callenia.adapter.fishplace;

import android.app.Activity;

import com.callenia.adapter.all.CommentAdapter;
import com.callenia.domain.detail.NewCommentResult;
import com.callenia.domain.fishplace.FishPlaceDetailComment;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest comments on a place's info tab. A place comment is a plain comment, so the rows are
 * the comment screen's rows (CommentAdapter); a null list shows none.
 */
public class FishPlaceDetailCommentAdapter extends CommentAdapter {

    public FishPlaceDetailCommentAdapter(Activity context, List<FishPlaceDetailComment> list) {
        super(context, list == null ? new ArrayList<NewCommentResult>()
                : new ArrayList<NewCommentResult>(list));
    }
}
