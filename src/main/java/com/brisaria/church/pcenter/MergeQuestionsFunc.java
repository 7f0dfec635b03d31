/*
 * Turns one TestQuestionResponse into a stream of single questions for flatMap, emitting the hot,
 * recommended and normal groups in that order through QuestionEmitter.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.testQ.TestQuestionResponse;

import rx.Observable;
import rx.functions.Func1;

final class MergeQuestionsFunc implements Func1 {
    MergeQuestionsFunc(CollectListFragment fragment) {
    }

    /**
     * 合并分组的考级题目,所有热榜转换成一个Observable发射
     * @return 转换成一个Observable形式的分组试题汇总
     */
    @Override
    public final Object call(Object o) {
        TestQuestionResponse response = (TestQuestionResponse) o;
        return Observable.create(new QuestionEmitter(this, response.getHots(), response.getRecommend(), response.getNormal()));
    }
}
