/*
 * Feeds a ViewPager with one full-width, tappable image for each UserNoticeBody in the list given
 * to the constructor. instantiateItem builds each page as a bare ImageView, adds it to the
 * container and returns that same view as the page key. Because of that, isViewFromObject can
 * match by identity and destroyItem can remove the view directly. Page height comes from
 * getHeight, and a tap hands the notice to NoticeRouter. openAdTarget separately maps an AD's act
 * string to a detail activity.
 */
package com.callenia.adpater.homepage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callenia.domain.homepage.AD;
import com.callenia.domain.notice.UserNoticeBody;
import com.callenia.util.AppUtils;
import com.callenia.util.NoticeRouter;
import com.callenia.util.ImageHelper;
import com.callenia.view.TouchFeedbackHelper;
import com.jalmetia.fish.activity.FishNewsDetailActivity;
import com.jalmetia.fish.activity.FishReportAutoDyneDetailActivity;
import com.jalmetia.fish.activity.FishReportDiaryDetailActivity;
import com.jalmetia.fish.activity.FishReportGreatDetailActivity;
import com.jalmetia.fish.activity.FishSkillDetailActivity;

import java.util.List;

public class MainAdBaseViewPagerApapter extends PagerAdapter {
    private Activity context;
    private List<UserNoticeBody> list;
    public MainAdBaseViewPagerApapter(Activity context,List<UserNoticeBody> list) {
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
        // The list is kept by reference, so after changing it the owner must call
        // notifyDataSetChanged before the pager sees the new count.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        container.addView(imageView);
        final UserNoticeBody ad=list.get(position);
        //计算宽度高度
        float refWidth=640;//源图尺寸640x320
        float refHeight=320;
        float maxWidth=AppUtils.getInstance().getScreenSize(context, 1);
        float scaledHeight= maxWidth / refWidth * refHeight;
        // addView must come first: adding a view that has no params makes the container attach
        // default layout params, so getLayoutParams here is non-null.
        ViewGroup.LayoutParams params=imageView.getLayoutParams();
        params.width=(int)maxWidth;
        params.height=getHeight();
        imageView.setLayoutParams(params);
        ImageHelper.getInstance().displayGreenEllipseImage(ad.getPic(),imageView);
        // FIT_XY stretches the image to exactly width by height, ignoring its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnTouchListener(TouchFeedbackHelper.getInstance().getTouchFeedbackListener());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeRouter.getInstance().routeNotice(context, ad);
            }
        });
        return imageView;
    }

    private int getHeight() {
        int ppi=AppUtils.getInstance().getScreenSize(context,3);
        // For example, a value of 320 gives 320 / 160 * 180 = 360 pixels; the float division keeps
        // fractional ratios until the cast truncates.
        int pre_height=(int)(ppi/160f*180);//以160为基准密度，按倍数放大180的高度
        return pre_height;
    }

    /**
     * Each act value picks a detail screen and the extra name used for the id; skill and news both
     * use aid. An unmatched act starts nothing, and act must not be null because equals is called
     * on it.
     */
    private void openAdTarget(AD ad) {
        String act=ad.getAct();
        if(act.equals("fine")) {
            Intent intent=new Intent(context,FishReportGreatDetailActivity.class);
            intent.putExtra("albumid", ad.getId());
            context.startActivity(intent);
        }else if(act.equals("self")) {
            Intent intent=new Intent(context,FishReportAutoDyneDetailActivity.class);
            intent.putExtra("pid", ad.getId());
            context.startActivity(intent);
        }else if(act.equals("blog")) {
            Intent intent=new Intent(context,FishReportDiaryDetailActivity.class);
            intent.putExtra("blogid", ad.getId());
            context.startActivity(intent);
        }else if(act.equals("skill")) {
            Intent intent=new Intent(context,FishSkillDetailActivity.class);
            intent.putExtra("aid", ad.getId());
            context.startActivity(intent);
        }else if(act.equals("news")) {
            Intent intent=new Intent(context,FishNewsDetailActivity.class);
            intent.putExtra("aid", ad.getId());
            context.startActivity(intent);
        }
    }

}
