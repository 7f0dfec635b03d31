package com.brisaria.church.response;

import lombok.Getter;
import lombok.Setter;

/**
 * The offline franchisee a student belongs to, with the QQ number to contact it.
 */
@Setter
@Getter
public class OfflineFranchisee {
    private String franchiseeName;
    private String qqNo;
}
