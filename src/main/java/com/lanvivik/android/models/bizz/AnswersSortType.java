package com.lanvivik.android.models.bizz;

//回答排序
public enum AnswersSortType {
    //赞数
    ByThumbsCount,
    //日期
    ByDate,
}
