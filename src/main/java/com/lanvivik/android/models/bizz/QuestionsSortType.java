package com.lanvivik.android.models.bizz;

/**
 * Two question orderings: by number of answers, or by date.
 */
public enum QuestionsSortType {
  ByAnswersCount,
  ByDate
}
