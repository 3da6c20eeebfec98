/*
 * Handles clicks on every Mine row and on both update-notice dialog buttons, as the fragment's
 * shared clickListener. Each click first passes a two-second debounce kept in the fragment's
 * lastClickTime. The view id then picks the screen to open. The profile and compose screens start
 * through the fragment with request codes, so its onActivityResult can react, while the other
 * screens start through the context with no result.
 */
package com.bellatro.wk.stand.alone.recorder.module.main.fragments;

import android.content.Intent;
import android.view.View;

import com.bellatro.wk.stand.alone.recorder.R;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.WKSAComposeVideoHeadActivity;
import com.bellatro.wk.stand.alone.recorder.module.compose_head.WKSAComposeVideoHeadListActivity;
import com.bellatro.wk.stand.alone.recorder.module.my_weike.WKSAMyWeikeListActivity;
import com.bellatro.wk.stand.alone.recorder.module.setting.WKSASettingActivity;
import com.bellatro.wk.stand.alone.recorder.module.user_guide.WKSAUserGuideActivity;
import com.bellatro.wk.stand.alone.recorder.module.user_profile.WKSAUserProfileResetActivity;

class MineClickListener implements View.OnClickListener {
    final WKSAMainMineFragment fragment;

    MineClickListener(WKSAMainMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // lastClickTime starts at 0, so the first click always passes. After that, with a last
        // accepted click at 10000 ms, a click at 11500 ms gives 1500 < 2000 and is dropped, while
        // one at 12000 ms passes.
        long now = System.currentTimeMillis();
        // 防止快速重复点击
        if (now - fragment.lastClickTime < 2000L) {
            return;
        }

        // The time is recorded before the id is checked, so a click that ends up doing nothing
        // still opens a new two-second window.
        fragment.lastClickTime = now;

        int id = view.getId();
        switch (id) {
            case R.id.ll_fragment_wk_sa_main_mine_user_message:
                // Until a user record has loaded, the profile row ignores taps, though the tap
                // still counts for the debounce.
                if (fragment.userInfo == null) {
                    return;
                }

                Intent profileReset = new Intent(fragment.getContext(), WKSAUserProfileResetActivity.class);
                // On return the fragment reloads user info.
                fragment.startActivityForResult(profileReset, WKSAMainMineFragment.requestProfileReset);
                break;

            case R.id.rl_fragment_wk_sa_main_mine_my_weike:
                Intent weikeListIntent = new Intent(fragment.getContext(), WKSAMyWeikeListActivity.class);
                fragment.getContext().startActivity(weikeListIntent);
                break;

            case R.id.rl_fragment_wk_sa_main_mine_compose_video_head:
                Intent composeVideoIntent = new Intent(fragment.getContext(), WKSAComposeVideoHeadListActivity.class);
                fragment.getContext().startActivity(composeVideoIntent);
                break;

            case R.id.rl_fragment_wk_sa_main_mine_my_device:
                break;

            case R.id.rl_fragment_wk_sa_main_mine_user_guide:
                Intent userGuideIntent = new Intent(fragment.getContext(), WKSAUserGuideActivity.class);
                fragment.getContext().startActivity(userGuideIntent);
                break;

            case R.id.rl_fragment_wk_sa_main_mine_setting:
                Intent settingIntent = new Intent(fragment.getContext(), WKSASettingActivity.class);
                fragment.getContext().startActivity(settingIntent);
                break;

            case R.id.btn_forward_to_experience:
                // Both dialog buttons close the update notice; this one then also opens the
                // compose screen.
                fragment.hideUpdateNotice();

                Intent composeHeadIntent = new Intent(fragment.getContext(), WKSAComposeVideoHeadActivity.class);
                // RESULT_OK then opens the head list.
                fragment.startActivityForResult(composeHeadIntent, WKSAMainMineFragment.requestComposeVideo);
                break;

            case R.id.btn_cancel_update_notice:
                fragment.hideUpdateNotice();
                break;
        }
    }
}
