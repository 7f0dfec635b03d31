/*
 * Filter predicate that lets a question pass only when getStatus() is not 0.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.testQ.TestQuestionModel;

import rx.functions.Func1;

final class StatusFilter implements Func1 {
    StatusFilter(CollectListFragment fragment) {

    }

    @Override
    public final Object call(Object o) {
        TestQuestionModel model = (TestQuestionModel) o;
        return model.getStatus() != 0;
    }
}
