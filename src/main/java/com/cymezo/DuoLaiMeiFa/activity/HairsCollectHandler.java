/*
 * Main-thread callback that applies paged results to the owning HairsCollectActivity. Codes 1001
 * and 1002 end an in-progress load the same way: the footer spinner is reset and hidden, and the
 * list content is shown. Code 1031 carries a Boolean. On success it reads the latest page from
 * Group.getRecent(), turns each title into a thumbnail URL, and appends names and ids to the
 * activity's parallel lists. It decides from a page size of 8 whether more pages exist. It always
 * returns false.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.R;
import com.cymezo.DuoLaiMeiFa.model.Group;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

class HairsCollectHandler implements Handler.Callback {
    final HairsCollectActivity owner;

    @Override
    public boolean handleMessage(Message message) {
        boolean result = false;
        ArrayList<Group> groups;
        switch (message.what) {
            default:
                break;

            case 1001:
                owner.loadingAnimation.stop();
                // This acts only while a load is in progress; otherwise only the loading animation
                // stops.
                if (owner.isLoading) {
                    owner.finishLoading();
                    owner.footerAnimation.stop();
                    owner.footerAnimation.selectDrawable(0);
                    owner.footerView.setVisibility(8);
                    owner.adapter.notifyDataSetChanged();
                    owner.contentLayout.setVisibility(0);
                    owner.tipsText.setText(owner.networkErrorMsg);
                    owner.tipsLayout.setVisibility(8);
                }
                break;

            case 1002:
                owner.loadingAnimation.stop();
                if (owner.isLoading) {
                    owner.finishLoading();
                    owner.footerAnimation.stop();
                    owner.footerAnimation.selectDrawable(0);
                    owner.footerView.setVisibility(8);
                    owner.adapter.notifyDataSetChanged();
                    owner.contentLayout.setVisibility(0);
                    owner.tipsText.setText(owner.networkErrorMsg);
                    owner.tipsLayout.setVisibility(8);
                }
                break;

            case 1031:
                boolean success = (Boolean) message.obj;
                // finishLoading runs before the success check, so a failed 1031 ends loading but
                // changes no list views.
                owner.finishLoading();
                if (success) {
                    groups = Group.getRecent();
                    // imageUrls holds only the current page. It is cleared and refilled here, then
                    // appended to fazuNames below.
                    owner.imageUrls.clear();
                    owner.contentLayout.setVisibility(8);
                    // A page of 8 is full. A shorter page after earlier pages means the end was
                    // reached, so the footer shows the no-more text and hasMore becomes false. A
                    // full page hides the footer. A page over 8 matches neither branch.
                    if (owner.fazuNames.size() != 0 && groups.size() < 8) {
                        owner.footerLoadText.setText(owner.getString(R.string.no_more_hair_collects));
                        owner.footerAnimation.stop();
                        owner.footerAnimation.selectDrawable(0);
                        owner.footerView.setVisibility(0);
                        owner.hasMore = false;
                    } else if (owner.fazuNames.size() != 0 && groups.size() == 8) {
                        owner.footerLoadText.setText("");
                        owner.footerAnimation.stop();
                        owner.footerAnimation.selectDrawable(0);
                        owner.footerView.setVisibility(8);
                    }

                    for (int i = 0; i < groups.size(); i++) {
                        // T goes before the extension, so a/b.jpg becomes a/bT.jpg. String.replace
                        // changes every match, including one inside the path.
                        String s = groups.get(i).getTitle().replace(".jpg", "T.jpg").replace(".jpeg", "T.jpeg").replace(".png", "T.png");
                        try {
                            s = URLEncoder.encode(s, "utf-8").replaceAll("\\+", "%20");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String s1 = s.replaceAll("%3A", ":");
                        String s2 = s1.replaceAll("%2F", "/");
                        owner.imageUrls.add(s2);
                        // faxingIds and fazuIds gain one entry per URL, in the same order as the
                        // names appended to fazuNames below, so a position in each list refers to
                        // the same group.
                        owner.faxingIds.add(groups.get(i).getOrder());
                        owner.fazuIds.add(groups.get(i).getId());
                    }

                    // On a first page with no earlier names, fewer than 8 items means the whole
                    // list arrived in one load.
                    if (owner.fazuNames.size() == 0 && owner.imageUrls.size() < 8) {
                        owner.footerLoadText.setText(owner.getString(R.string.no_more_hair_collects));
                        owner.footerAnimation.stop();
                        owner.footerAnimation.selectDrawable(0);
                        owner.footerView.setVisibility(0);
                        owner.hasMore = false;
                    }
                    owner.fazuNames.addAll(owner.imageUrls);
                    owner.adapter.notifyDataSetChanged();
                    // pageIndex becomes the total count of loaded names, for example 16 after two
                    // full pages.
                    owner.pageIndex = owner.fazuNames.size();
                    // The empty-state tips show only when nothing at all has been loaded.
                    if (owner.fazuNames.size() == 0) {
                        owner.tipsLayout.setVisibility(0);
                    } else {
                        owner.tipsLayout.setVisibility(8);
                    }
                    // For any non-empty list with hasMore false, including a false set by an
                    // earlier page, the end-of-list footer is shown again.
                    if (owner.fazuNames.size() > 0 && !owner.hasMore) {
                        owner.footerLoadText.setText(owner.getString(R.string.no_more_hair_collects));
                        owner.footerAnimation.stop();
                        owner.footerAnimation.selectDrawable(0);
                        owner.footerView.setVisibility(0);
                    }
                }
                break;
        }
        return result;
    }

    HairsCollectHandler(HairsCollectActivity activity) {
        super();
        this.owner = activity;
    }
}
