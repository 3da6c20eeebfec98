package com.bellatro.wk.stand.alone.recorder.module.my_weike;

import java.util.List;

import b.b.a.c.a_2;

import com.bellatro.wk.stand.alone.recorder.module.my_weike.entity.WeikeVideoEntity;

/**
 * Only fixes the type argument List<WeikeVideoEntity>. RecordListCallback creates one per response
 * to parse "list".
 */
class RecordListTypeToken extends a_2<List<WeikeVideoEntity>> {
    final RecordListCallback owner;

    RecordListTypeToken(RecordListCallback owner) {
        this.owner = owner;
    }
}
