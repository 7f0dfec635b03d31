/*
 * Fills the invite page from a team response: it writes a count text or an invite prompt, then
 * adds the team members to the fragment's list and attaches the adapter. It receives untyped items
 * and casts them to the team response. Errors and completion are ignored.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.model.PCenterFCodeTeamResponse;

import rx.Subscriber;

final class TeamListSubscriber extends Subscriber {

        private InviteFragment fragment;

        TeamListSubscriber(InviteFragment fragment) {

            this.fragment = fragment;
        }

        @Override
        public final void onCompleted() {
        }

        @Override
        public final void onError(Throwable throwable) {
        }

        @Override
        public final void onNext(Object o) {
            PCenterFCodeTeamResponse resp = (PCenterFCodeTeamResponse) o;
            // Any size above zero shows the count; zero shows the text that asks the user to
            // invite people.
            String text = resp.getTeamSize() > 0 ? "通过邀请已有" + resp.getTeamSize() + "人加入我的分销团队：" : "您还没有自己的分销团队，赶快去邀请吧";
            fragment.numberText.setText(text);
            // Adds to teamList without clearing it first, so each delivery is appended.
            fragment.teamList.addAll(resp.getfCodeTeam());
            // The adapter is set after the list is filled, so the list view shows the new members.
            fragment.listView.setAdapter(fragment.adapter);
        }
    }
