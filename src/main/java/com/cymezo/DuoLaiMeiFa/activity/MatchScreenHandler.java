/*
 * Main-thread callback for the hairstyle match grid on MatchScreenActivity; it does nothing while
 * matchGridView is null. Code 1013 applies a page of up to 20 groups from Group.getGroups(). The
 * page is appended when loadingMore is set and otherwise replaces the list, and titles, faxingIds
 * and ids stay in step. Code 1040 shows an activation dialog and stores the first-screen flag, and
 * 1014 may show a mirror invite. Codes 1001 and 1002 end a failed load, and any other code just
 * clears loading. It always returns false.
 */
package com.cymezo.DuoLaiMeiFa.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.cymezo.DuoLaiMeiFa.model.Group;
import com.cymezo.DuoLaiMeiFa.util.ImageUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

class MatchScreenHandler implements Handler.Callback {
    final MatchScreenActivity owner;

    @Override
    public boolean handleMessage(Message message) {
        boolean result = false;
        if (owner.matchGridView != null) {
            switch (message.what) {
                default:
                    owner.loading = false;
                    break;
                case 1040:
                    String content = (String) message.obj;
                    // Non-empty text opens the activation dialog with fixed lines appended, then
                    // stores isFirstScreen as "true" in userPrefs. apply writes it in the
                    // background.
                    if (!"".equals(content)) {
                        content += "\n点我享优惠！\n验证得10元现金券！";
                        owner.showActivationDialog(content);
                        owner.activationDialog.show();
                        SharedPreferences.Editor editor = owner.userPrefs.edit();
                        owner.firstFlag = "true";
                        editor.putString("isFirstScreen", owner.firstFlag);
                        editor.apply();
                    } else {
                        // Empty text leads to the goddess invite, gated by canRefresh, which is
                        // cleared here so this path runs once until something sets it again.
                        if (owner.canRefresh) {
                            owner.canRefresh = false;
                            int index = owner.headerText1.getText().toString().indexOf("");
                            if (index > 0) {
                                boolean flag = owner.loadGoddessPrefs();
                                if (flag) {
                                    owner.showGoddessInvite();
                                }
                            }
                        }
                    }
                    break;
                case 1001:
                    // Only an in-progress load is undone: the footer animation is reset to its
                    // first frame and hidden, and the header shows the network error message.
                    if (owner.loading) {
                        owner.loading = false;
                        owner.footerAnim.stop();
                        owner.footerAnim.selectDrawable(0);
                        owner.footerView.setVisibility(8);
                        owner.adapter.notifyDataSetChanged();
                        owner.headerAnimText.setText(owner.networkErrorMessage);
                    }
                    break;

                case 1002:
                    // Same as 1001, but the toast appears first, even when no load was running.
                    ImageUtils.showReusableToastWithDuration(owner.context, "", 0);
                    if (owner.loading) {
                        owner.loading = false;
                        owner.footerAnim.stop();
                        owner.footerAnim.selectDrawable(0);
                        owner.footerView.setVisibility(8);
                        owner.adapter.notifyDataSetChanged();
                        owner.headerAnimText.setText(owner.networkErrorMessage);
                    }
                    break;

                case 1013:
                    boolean success = (Boolean) message.obj;
                    // loading is cleared before the success check, so a failed 1013 still ends the
                    // load.
                    owner.loading = false;
                    if (success) {
                        ArrayList<Group> groups = Group.getGroups();
                        owner.names.clear();
                        // 20 is a full page. A shorter page after earlier pages ends the list and
                        // sets hasMore false, and a full page hides the footer. A page over 20
                        // matches neither branch.
                        if (owner.titles.size() != 0 && groups.size() < 20) {
                            owner.footerLoadText.setText("没有新的图片了");
                            owner.footerAnim.stop();
                            owner.footerAnim.selectDrawable(0);
                            owner.footerView.setVisibility(0);
                            owner.hasMore = false;
                        } else {
                            if (owner.titles.size() != 0 && groups.size() == 20) {
                                owner.footerLoadText.setText("");
                                owner.footerAnim.stop();
                                owner.footerAnim.selectDrawable(0);
                                owner.footerView.setVisibility(8);
                            }
                        }
                        // A fresh load clears the id lists so they line up with titles, which is
                        // replaced further down.
                        if (!owner.loadingMore) {
                            owner.faxingIds.clear();
                            owner.ids.clear();
                        }

                        for (int i = 0; i < groups.size(); i++) {
                            String s3 = groups.get(i).getTitle().replace(".jpg", "T.jpg").replace(".jpeg", "T.jpeg").replace(".png", "T.png");
                            try {
                                s3 = URLEncoder.encode(s3, "utf-8").replaceAll("\\+", "%20");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String s5 = s3.replaceAll("%3A", ":");
                            String s7 = s5.replaceAll("%2F", "/");
                            owner.names.add(s7);
                            owner.faxingIds.add(Integer.valueOf(groups.get(i).getOrder()));
                            owner.ids.add(Integer.valueOf(groups.get(i).getId()));
                        }

                        // On a first page, fewer than 20 items means the whole list arrived in one
                        // load.
                        if (owner.titles.size() == 0 && owner.names.size() < 20) {
                            owner.footerLoadText.setText("没有新的图片了");
                            owner.footerAnim.stop();
                            owner.footerAnim.selectDrawable(0);
                            owner.footerView.setVisibility(0);
                            owner.hasMore = false;
                        }

                        // loadingMore appends this page, and a fresh load replaces titles with it.
                        if (owner.loadingMore) {
                            owner.titles.addAll(owner.names);
                            owner.adapter.notifyDataSetChanged();
                        } else {
                            owner.titles.clear();
                            owner.titles.addAll(owner.names);
                            owner.adapter.notifyDataSetChanged();
                        }
                        // pageIndex becomes the total count loaded, for example 40 after two full
                        // pages.
                        owner.pageIndex = owner.titles.size();
                        // With no results at all, the tips layout and a retry hint show and the
                        // footer is hidden.
                        if (owner.titles.size() == 0) {
                            owner.tipsLayout.setVisibility(0);
                            owner.headerAnimText.setText("没有找到发型哦，重新筛选吧");
                            owner.footerView.setVisibility(8);
                        } else {
                            owner.tipsLayout.setVisibility(8);
                        }
                        // With 1 to 4 items the footer stays hidden even at the end of the list.
                        // From 5 items on, the end-of-list footer shows once hasMore is false.
                        if (owner.titles.size() != 0 && owner.titles.size() < 5) {
                            owner.footerView.setVisibility(8);
                        } else {
                            if (owner.titles.size() != 0 && owner.titles.size() >= 5 && !owner.hasMore) {
                                owner.footerLoadText.setText("没有新的图片了");
                                owner.footerAnim.stop();
                                owner.footerAnim.selectDrawable(0);
                                owner.footerView.setVisibility(0);
                            }
                        }
                    }
                    break;

                case 1014:
                    boolean flag1;
                    flag1 = (Boolean) message.obj;
                    // The mirror invite shows only when the message reports success and
                    // loadUserPrefs also returns true.
                    if (flag1) {
                        flag1 = owner.loadUserPrefs();
                        if (flag1) {
                            owner.showMirrorInvite();
                        }
                    }
                    break;
            }
        }
        return result;
    }

    MatchScreenHandler(MatchScreenActivity activity) {
        super();
        this.owner = activity;
    }
}
