package cookingrecipes.yalanji.com.yalanjiapp.models;

import java.io.Serializable;

/**
 * A recipe as the server sends it. images holds the comma-separated image URLs. It rides in
 * Intent extras, so it is Serializable.
 */
public class Recipe implements Serializable {

    private int id;
    private String recipename;
    private String category;
    private String recipetext;
    private String images;

    public int getId() {
        return id;
    }

    public String getRecipename() {
        return recipename;
    }

    public void setRecipename(String recipename) {
        this.recipename = recipename;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRecipetext() {
        return recipetext;
    }

    public void setRecipetext(String recipetext) {
        this.recipetext = recipetext;
    }

    public String getImages() {
        return images;
    }
}
