package rewards;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the rewards SDK's offer wall screen (its offers can't be had here): it shows the
 * app id it was opened for. Completed offers are credited with CurrencyRequester.credit.
 */
public class OfferWallActivity extends Activity {
    public static final String EXTRA_APP_ID = "app_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Offer wall " + getIntent().getStringExtra(EXTRA_APP_ID));
        setContentView(text);
    }
}
