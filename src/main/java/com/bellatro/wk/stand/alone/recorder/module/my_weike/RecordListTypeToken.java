/*
 * Gives Gson the full generic type List<WeikeVideoEntity>, through getType(), so a records page's
 * list JSON is read as entities rather than raw maps.
 */
package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import java.util.List;

import com.google.gson.reflect.TypeToken;

import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;

class RecordListTypeToken extends TypeToken<List<WeikeVideoEntity>> {
    final RecordListCallback owner;

    RecordListTypeToken(RecordListCallback owner) {
        this.owner = owner;
    }
}
