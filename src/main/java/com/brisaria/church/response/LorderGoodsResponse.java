/*
 * Holds two lists of LOrder, one for unfinished and one for finished, exposed through
 * Lombok-generated getters and setters.
 */
package com.brisaria.church.response;

import com.brisaria.church.model.LOrder;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class LorderGoodsResponse {
    List<LOrder> unFinished;
    List<LOrder> finished;
}
