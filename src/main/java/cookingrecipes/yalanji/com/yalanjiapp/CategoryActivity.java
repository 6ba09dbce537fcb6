/*
 * Shows a screen of category cards with a banner ad and turns each tap into a launch of the recipe
 * list. onCreate inflates the layout, starts the Mobile Ads SDK and gives every card a click
 * handler. Nineteen cards open AllRecipesActivity with a String "category" id from "1" to "19"
 * plus a display title. One card opens it with "-1" for all recipes, and the advice card opens
 * AdviceActivity with no extras. The ad is requested only from the SDK's initialization callback,
 * so loading never starts before the SDK is ready.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class CategoryActivity extends AppCompatActivity {

    /**
     * Assigned only inside the ads initialization callback, so it stays null until that callback
     * has run; no other code in this class reads it.
     */
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, or the card lookups return null and the
        // setOnClickListener calls throw.
        setContentView(R.layout.activity_category);

        // Initialization runs asynchronously and the card listeners are set up right away, so
        // cards work even if the ad SDK never finishes.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                 mAdView = (AdView) findViewById(R.id.adView);
                 // A default request with no extra options, built once; nothing in this class
                 // loads the banner again after this single call.
                 AdRequest adRequest = new AdRequest.Builder().build();
                 mAdView.loadAd(adRequest);

            }
        });

        // Shows every recipe: it sends "-1" instead of a real category id, and it has its own
        // title like every other card.
        CardView AllLayout = (CardView) findViewById(R.id.AllLayout);
        AllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                // Every id is put as a String extra, so the receiver must read "category" with
                // getStringExtra; getIntExtra would find no int and return its default.
                intent.putExtra("category" , "-1" );
                intent.putExtra("CategoryTitle" , "كل الوصفات" );
                // No intent flags are set, so each tap pushes a new AllRecipesActivity on top of
                // this one, and Back returns to this screen.
                CategoryActivity.this.startActivity(intent);

            }
        });

        // Food card, category "1"; the cards below repeat this pattern, each pairing one fixed id
        // with one title, so a card's id and title must change together.
        CardView FoodLayout = (CardView) findViewById(R.id.FoodLayout);
        FoodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "1" );
                intent.putExtra("CategoryTitle" , "طبخات" );
                CategoryActivity.this.startActivity(intent);

            }
        });

        // Healthy food card, category "2", built the same way as the food card with only its id
        // and title changed.
        CardView HealthyFoodLayout = (CardView) findViewById(R.id.HealthyFoodLayout);
        HealthyFoodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "2" );
                intent.putExtra("CategoryTitle" , "أكل صحي" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Salads card, category "3".
        CardView SaladsLayout = (CardView) findViewById(R.id.SaladsLayout);
        SaladsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "3" );
                intent.putExtra("CategoryTitle" , "سلطات" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Sweets card, category "4".
        CardView SweetsLayout = (CardView) findViewById(R.id.SweetsLayout);
        SweetsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "4" );
                intent.putExtra("CategoryTitle" , "حلويات" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Soups card, category "5".
        CardView SoupsLayout = (CardView) findViewById(R.id.SoupsLayout);
        SoupsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "5" );
                intent.putExtra("CategoryTitle" , "شوربات" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Sandwiches card, category "6".
        CardView SandwichesLayout = (CardView) findViewById(R.id.SandwichesLayout);
        SandwichesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "6" );
                intent.putExtra("CategoryTitle" , "سندويشات" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Appetizers card, category "7".
        CardView AppetizersLayout = (CardView) findViewById(R.id.AppetizersLayout);
        AppetizersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "7" );
                intent.putExtra("CategoryTitle" , "مقبلات" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Sauce card, category "8".
        CardView SauceLayout = (CardView) findViewById(R.id.SauceLayout);
        SauceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "8" );
                intent.putExtra("CategoryTitle" , "صوصات" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Drinks card, category "9".
        CardView DrinksLayout = (CardView) findViewById(R.id.DrinksLayout);
        DrinksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "9" );
                intent.putExtra("CategoryTitle" , "عصائر" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Chicken card, category "10"; ids from here on have two digits but are still sent as
        // Strings, so no numeric parsing happens here.
        CardView ChickenLayout = (CardView) findViewById(R.id.ChickenLayout);
        ChickenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "10" );
                intent.putExtra("CategoryTitle" , "دجاج" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Meat card, category "11".
        CardView MeatLayout = (CardView) findViewById(R.id.MeatLayout);
        MeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "11" );
                intent.putExtra("CategoryTitle" , "لحوم" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Fish card, category "12".
        CardView FishLayout = (CardView) findViewById(R.id.FishLayout);
        FishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "12" );
                intent.putExtra("CategoryTitle" , "أسماك" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Dough card, category "13".
        CardView DoughLayout = (CardView) findViewById(R.id.DoughLayout);
        DoughLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "13" );
                intent.putExtra("CategoryTitle" , "مخبوزات" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Pizza card, category "14".
        CardView PizzaLayout = (CardView) findViewById(R.id.PizzaLayout);
        PizzaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "14" );
                intent.putExtra("CategoryTitle" , "بيتزا" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Pasta card, category "15".
        CardView PastaLayout = (CardView) findViewById(R.id.PastaLayout);
        PastaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "15" );
                intent.putExtra("CategoryTitle" , "معكرونات" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Fatteh card, category "16".
        CardView FattehLayout = (CardView) findViewById(R.id.FattehLayout);
        FattehLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "16" );
                intent.putExtra("CategoryTitle" , "فته" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Vegetarian card, whose layout id is spelled VegiterianLayout, category "17"; the Java
        // lookup must keep that exact spelling to match the layout id.
        CardView VegiterianLayout = (CardView) findViewById(R.id.VegiterianLayout);
        VegiterianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "17" );
                intent.putExtra("CategoryTitle" , "اكل نباتي" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Breakfast card, category "18".
        CardView BreakfastLayout = (CardView) findViewById(R.id.BreakfastLayout);
        BreakfastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "18" );
                intent.putExtra("CategoryTitle" , "فطور" );
                CategoryActivity.this.startActivity(intent);
            }
        });

        // Ramadan card, category "19", the highest id used; a new category card would need an id
        // the receiving screen can handle.
        CardView RamadanLayout = (CardView) findViewById(R.id.RamadanLayout);
        RamadanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AllRecipesActivity.class);
                intent.putExtra("category" , "19" );
                intent.putExtra("CategoryTitle" , "وصفات رمضان" );
                CategoryActivity.this.startActivity(intent);
            }
        });

      // The only card that does not open AllRecipesActivity: it starts AdviceActivity and puts no
      // "category" or "CategoryTitle" extras.
      CardView AdvicesLayout = (CardView) findViewById(R.id.AdvicesLayout);
       AdvicesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategoryActivity.this,AdviceActivity.class);
                CategoryActivity.this.startActivity(intent);
            }
        });
    }
}
