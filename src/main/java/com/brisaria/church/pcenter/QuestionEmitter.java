/*
 * Emits every question from up to three groups, tagging each with its group as a QuestionStatus
 * before passing it on, and then completes. The groups run in the fixed order hots, recommend,
 * normal, so the list shows them in that order. A null or empty group is skipped.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.testQ.QuestionStatus;
import com.brisaria.church.testQ.TestQuestionModel;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class QuestionEmitter implements Observable.OnSubscribe {
    private List hots;
    private List recommend;
    private List normal;

    QuestionEmitter(MergeQuestionsFunc mergeQuestionsFunc, List hots, List recommend, List normal) {
        this.hots = hots;
        this.recommend = recommend;
        this.normal = normal;
    }

    @Override
    public final void call(Object o) {
        Subscriber<TestQuestionModel> subscriber = (Subscriber) o;
        if (hots != null && !hots.isEmpty()) {
            for (TestQuestionModel questionModel : (List<TestQuestionModel>) hots) {
                // The status is set on the model object from the response list itself before it is
                // emitted.
                questionModel.setQuestionStatus(QuestionStatus.hots);
                subscriber.onNext(questionModel);
            }
        }
        if (recommend != null && !recommend.isEmpty()) {
            for (TestQuestionModel questionModel : (List<TestQuestionModel>) recommend) {
                questionModel.setQuestionStatus(QuestionStatus.recommend);
                subscriber.onNext(questionModel);
            }
        }
        if (normal != null && !normal.isEmpty()) {
            for (TestQuestionModel questionModel : (List<TestQuestionModel>) normal) {
                questionModel.setQuestionStatus(QuestionStatus.normal);
                subscriber.onNext(questionModel);
            }
        }
        subscriber.onCompleted();
    }
}
