/*
 * Shows the team size in the rule page's peopleText once the team request answers. Errors and
 * completion are ignored.
 */
package com.brisaria.church.pcenter;

import android.text.Html;

import com.brisaria.church.model.PCenterFCodeTeamResponse;

import rx.Subscriber;

final class TeamSizeSubscriber extends Subscriber {

        private FCodeRuleFragment fragment;

        TeamSizeSubscriber(FCodeRuleFragment fragment) {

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
            int teamSize = ((PCenterFCodeTeamResponse) o).getTeamSize();
            // The count is wrapped in a font tag, so Html.fromHtml shows it in red.
            String mssage = "当前我的分销团队共有<font color='#EE0000'>" + teamSize +"</font>人";
            // A size of zero or less shows the fixed no-members message instead of the count.
            fragment.peopleText.setText(Html.fromHtml(teamSize > 0 ? mssage :  "当前我的分销团队还没有成员"));
        }
    }
