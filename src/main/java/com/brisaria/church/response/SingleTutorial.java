package com.brisaria.church.response;

import com.brisaria.church.model.Chapter;
import com.brisaria.church.model.Lesson;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * One chapter of a tutorial with its lessons.
 */
@Setter
@Getter
public class SingleTutorial {
    private Chapter chapter;
    private List<Lesson> lessons;
}
