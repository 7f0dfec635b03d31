/*
 * Progress states, with a name lookup that falls back to 等待 for a null or unknown name.
 */
package com.brisaria.church.constant;

public enum ProgressState {
    等待, 进行中,停止, 完成;

    public static ProgressState getByName(String name) {
        for (ProgressState state : ProgressState.values()) {
            if (state.name().equals(name)) return state;
        }
        return 等待;
    }

}
