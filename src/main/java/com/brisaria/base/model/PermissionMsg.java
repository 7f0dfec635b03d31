package com.brisaria.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of a permission check: the permissions still missing, with the names shown to the user.
 */
public class PermissionMsg {
    private final List<String> permissionList = new ArrayList<>();
    private final List<String> permissionNames = new ArrayList<>();

    public List<String> getPermissionList() {
        return permissionList;
    }

    public List<String> getPermissionNames() {
        return permissionNames;
    }
}
