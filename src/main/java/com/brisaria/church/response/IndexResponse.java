/*
 * Plain data holder with three integer counts, read and set through Lombok-generated accessors.
 */
package com.brisaria.church.response;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class IndexResponse {

    private int lessonNum;

    private int freeTutorialCategoryNum;

    private int freeTutorialNum;
}
