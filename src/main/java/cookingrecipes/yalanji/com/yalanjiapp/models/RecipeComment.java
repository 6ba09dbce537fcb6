package cookingrecipes.yalanji.com.yalanjiapp.models;

/**
 * A comment on a recipe. commentDate is epoch milliseconds as a decimal string.
 */
public class RecipeComment {

    private String nickName;
    private String commentDate;
    private String commentText;

    public String getNickName() {
        return nickName;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public String getCommentText() {
        return commentText;
    }
}
