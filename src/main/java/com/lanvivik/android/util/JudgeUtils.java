/*
 * Null-or-empty checks for text views, and ownership checks that compare a model's author id with
 * the current user from UserManager. Each ownership check returns false when no user is signed in.
 */
package com.lanvivik.android.util;

import android.widget.EditText;
import android.widget.TextView;

import com.lanvivik.android.data.account.UserManager;
import com.lanvivik.android.models.bizz.Answer;
import com.lanvivik.android.models.bizz.Article;
import com.lanvivik.android.models.bizz.Question;
import com.lanvivik.android.models.bizz.User;

/**
 * 判断工具，判断各种方法是否为空等
 */
public class JudgeUtils {
    /**
     * 校验输入的字符串是否为空
     * @param et
     * @return 为空返回true
     */
    public static boolean isEmpty(EditText et) {
        boolean res = true;
        // A null text and an empty string both count as empty; text made only of spaces does not.
        if (et.getText() == null || et.getText().toString().isEmpty())
            res = true;
        else {
            res = false;
        }
        return res;
    }

    /**
     * 校验输入的字符串是否为空
     * @param tv
     * @return 为空返回true
     */
    public static boolean isEmpty(TextView tv) {
        // An EditText argument resolves to the overload above as the more specific type; the rule
        // here is the same.
        boolean res = true;
        if (tv.getText() == null || tv.getText().toString().isEmpty())
            res = true;
        else {
            res = false;
        }
        return res;
    }

    /**
     * 是否我添加的question
     * @param question
     * @return
     */
    public static boolean isMyQuestion(Question question) {
        boolean res = false;
        User user = UserManager.getInstance().getCurrentUser();
        // The user check comes first, so author ids are read only when someone is signed in. Ids
        // are compared with equals, not by identity.
        if(user != null && question.author.id.equals(user.id)){
            res = true;
        }
        return res;
    }

    /**
     * 是否我添加的article
     * @param article
     * @return
     */
    public static boolean isMyArticle(Article article) {
        boolean res = false;
        User user = UserManager.getInstance().getCurrentUser();
        if(user != null && article.author.id.equals(user.id)){
            res = true;
        }
        return res;
    }

    /**
     * 是否我回答的回答
     * @param answer
     * @return
     */
    public static boolean isMyAnswer(Answer answer) {
        boolean res = false;
        User user = UserManager.getInstance().getCurrentUser();
        if(user != null && answer.author.id.equals(user.id)){
            res = true;
        }
        return res;
    }

    /**
     * 是否我的回答，或者这个问题是我问的问题
     * @param answer
     * @param question
     * @return
     */
    public static boolean isMyAnswer(Answer answer, Question question) {
        boolean res = false;
        User user = UserManager.getInstance().getCurrentUser();
        // True when the signed-in user wrote the answer or asked the question. The question's
        // author is checked only when the answer's author does not match.
        if(user != null)
            if (answer.author.id.equals(user.id)) {
                res = true;
            } else if(question.author.id.equals(user.id)) {
                res = true;
            }
        return res;
    }
}
