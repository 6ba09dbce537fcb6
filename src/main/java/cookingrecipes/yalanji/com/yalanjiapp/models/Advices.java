package cookingrecipes.yalanji.com.yalanjiapp.models;

/**
 * One advice text as the server sends it.
 */
public class Advices {

    private String advicetext;

    public String getAdvicetext() {
        return advicetext;
    }
}
