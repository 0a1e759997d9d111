/*
 * Same shape as BasePageModel but keyed rows; rows starts empty, not null.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of items under "rows".
 */
public class BasePageModel2<T> {

    private List<T> rows = new ArrayList<>();

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
