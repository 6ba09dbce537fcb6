/*
 * Builds and caches one Retrofit instance and declares the server's endpoints as one interface.
 * Callers get the instance from getClient and create an ApiInterface from it for each request.
 * Every id and category is passed as a String path segment.
 */
package cookingrecipes.yalanji.com.yalanjiapp.utils;

import android.os.Handler;
import android.os.Looper;

import cookingrecipes.yalanji.com.yalanjiapp.models.Advices;
import cookingrecipes.yalanji.com.yalanjiapp.models.Recipe;
import cookingrecipes.yalanji.com.yalanjiapp.models.RecipeComment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The recipe server's client. Its address is the setting "yalanji.server" (a system property),
 * by default this machine, where the stubs/ server listens. Plain-text bodies (Call<String>) go
 * through the scalars converter, lists and objects through Gson. Callbacks run on the main thread.
 */
public class RetroRestClient {

    private static final String DEFAULT_SERVER = "http://127.0.0.1:8085/";

    /**
     * Shared by all callers and built lazily on the first getClient call.
     */
    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        String baseUrl = System.getProperty("yalanji.server", DEFAULT_SERVER);
        // The cached client is rebuilt when the property's value differs from the URL it was built
        // with. If the property is unset, DEFAULT_SERVER is compared, so one client is reused.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            final Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(mainThread::post)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public interface ApiInterface {

        @GET("advices/{id}")
        Call<Advices> getAdviceById(@Path("id") String id);

        @GET("recipes")
        Call<List<Recipe>> getAllRecipes();

        @GET("recipes/category/{category}")
        Call<List<Recipe>> getMultipleRecipesByCategory(@Path("category") String category);

        @POST("recipes/{id}/hide")
        Call<String> HideRecipe(@Path("id") String id);

        @GET("recipes/{id}/images")
        Call<String> getAllImages(@Path("id") String recipeId);

        /**
         * The whole image list is sent as one plain-text body through the scalars converter.
         */
        @PUT("recipes/{id}/images")
        Call<String> saveAllImages(@Path("id") String recipeId, @Body String images);

        @GET("recipes/{id}/comments")
        Call<List<RecipeComment>> getRecipeComments(@Path("id") String recipeId);

        @POST("recipes")
        Call<String> addRecipe(@Body Recipe recipe);

        @PUT("recipes/{id}")
        Call<String> updateRecipe(@Path("id") String id, @Body Recipe recipe);
    }
}
