/*
 * Shows the state of the user's "Premium" entitlement, read from RevenueCat on every onResume, and
 * picks both the status message and which buttons to reveal. The manage and cancel buttons both
 * open the Play Store subscriptions page. The go-premium button opens PremiumActivity with request
 * code 3, and a RESULT_OK result for that code brings the user back to the quotes home. The
 * restore link shows a loading dialog and asks BillingManager to check purchases. The public
 * updatePremium and nothingToRestore methods dismiss that dialog and fetch the status again.
 */
package com.velmerel.view.subscription;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.velmerel.BaseActivity;
import com.velmerel.managers.BillingManager;
import com.velmerel.managers.MixpanelManager;
import com.velmerel.managers.SettingsManager;
import com.velmerel.motivation.R;
import com.velmerel.utils.DateUtils;
import com.velmerel.utils.Utils;
import com.velmerel.view.premium.PremiumActivity;
import com.velmerel.view.quotes.QuotesHomeActivity;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PeriodType;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

public class ManageSubscriptionActivity extends BaseActivity {
	private ImageView ivClose;
	private TextView txtSubscription, txtAlreadyMember;
	private Button btnManage, btnCancelSubscription, btnGoPremium;
	private BillingManager billingManager = new BillingManager();
	private ProgressDialog loadingDialog;

	private void bindUI(){
		ivClose = findViewById(R.id.ivClose);
		txtSubscription = findViewById(R.id.txtSubscription);
		btnManage = findViewById(R.id.btnManage);
		btnCancelSubscription = findViewById(R.id.btnCancelSubscription);
		btnGoPremium = findViewById(R.id.btnGoPremium);
		txtAlreadyMember = findViewById(R.id.txtAlreadyMember);
	}

	private void checkSubscriptions() {
		// The error callback is empty, so on a failed fetch the message and buttons keep whatever
		// they showed before.
		Purchases.getSharedInstance().getPurchaserInfo(new ReceivePurchaserInfoListener() {
			@Override
			public void onError(PurchasesError error) {
			}

			@Override
			public void onReceived(PurchaserInfo purchaserInfo) {
				// If the entitlement is absent, the user has no subscription record at all, so the
				// screen offers both buying premium and restoring a purchase.
				EntitlementInfo premiumInfo = purchaserInfo.getEntitlements().get("Premium");
				if (premiumInfo != null) {
					loadMonthlyMessage(premiumInfo);
				} else {
					btnGoPremium.setVisibility(View.VISIBLE);
					txtAlreadyMember.setVisibility(View.VISIBLE);
					txtSubscription.setText(Html.fromHtml(getString(R.string.subscription_none, getString(R.string.app_name))));
				}
			}
		});
	}

	private void loadDarkMode(){
		if (SettingsManager.isDarkMode()) {
			ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)));
		}
	}

	/**
	 * The date pattern depends on the app language. For "es" it gives day, "de", full month name,
	 * "de", year. Any other language gets full month name, day, comma, year.
	 */
	private void loadMonthlyMessage(EntitlementInfo premiumInfo) {
		String formatDate;
		if (SettingsManager.getLanguage().equalsIgnoreCase("es")){
			formatDate = "dd 'de' MMMM 'de' yyyy";
		}else{
			formatDate = "MMMM dd, yyyy";
		}
		String expirationDate = DateUtils.convertDateToString(premiumInfo.getExpirationDate(), formatDate);
		// firstPurchaseDate is built from the latest purchase date, so after a renewal it shows
		// the most recent purchase rather than the original one.
		String firstPurchaseDate = DateUtils.convertDateToString(premiumInfo.getLatestPurchaseDate(), formatDate);
		String originalPurchaseDate = DateUtils.convertDateToString(premiumInfo.getOriginalPurchaseDate(), formatDate);
		String unsuscribeDate = DateUtils.convertDateToString(premiumInfo.getUnsubscribeDetectedAt(), formatDate);
		String unsuscribeDate2 = DateUtils.convertDateToString(premiumInfo.getLatestPurchaseDate(), formatDate);
		String sku = premiumInfo.getProductIdentifier();
		PeriodType pt = premiumInfo.getPeriodType();

		if (premiumInfo.isActive()) {
			// Either of the two lifetime product ids shows only the purchase date. The period-type
			// switch is skipped and no button is revealed.
			if (sku.equals(getString(R.string.premium_lifetime)) || sku.equals(getString(R.string.premium_lifetime_old))) {
				txtSubscription.setText(Html.fromHtml(getString(R.string.subscription_lifetime,firstPurchaseDate)));
			} else {
				// Any product other than premium_monthly is labelled yearly.
				String type = getString(R.string.yearly);
				if(sku.equals(getString(R.string.premium_monthly))){type =getString(R.string.monthly);}

				// Only TRIAL and NORMAL set a message. Any other period type leaves the text as it
				// was and reveals no button.
				switch (pt){
					case TRIAL:
						txtSubscription.setText(Html.fromHtml(getString(R.string.subscription_trial, firstPurchaseDate, expirationDate)));
						btnCancelSubscription.setVisibility(View.VISIBLE);
						break;
					case NORMAL:
						// An active subscription that will not renew stays valid until expiration,
						// so it shows the manage button instead of the cancel one.
						if (!premiumInfo.getWillRenew()) {
							txtSubscription.setText(Html.fromHtml(getString(R.string.subscription_canceled, type, firstPurchaseDate, expirationDate)));
							btnManage.setVisibility(View.VISIBLE);
						} else {
							// Compra normal
							txtSubscription.setText(Html.fromHtml(getString(R.string.subscription_normal, type, firstPurchaseDate, type, expirationDate)));
							btnCancelSubscription.setVisibility(View.VISIBLE);
						}
						break;
				}
			}
		} else {
			// The entitlement exists but is no longer active, so the expired message is shown
			// along with the buy and restore options.
			btnGoPremium.setVisibility(View.VISIBLE);
			txtAlreadyMember.setVisibility(View.VISIBLE);
			txtSubscription.setText(Html.fromHtml(getString(R.string.subscription_expired_msg, getString(R.string.app_name))));
		}
	}

	private void setListeners(){
		ivClose.setOnClickListener(view -> {
			finish();
			overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
		});

		btnManage.setOnClickListener(view -> {
			MixpanelManager.registerAction("Settings - Manage Premium", null, null);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
			startActivity(i);
		});

		btnCancelSubscription.setOnClickListener(view -> {
			MixpanelManager.registerAction("Settings - Manage Premium", null, null);
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
			startActivity(i);
		});

		btnGoPremium.setOnClickListener(view -> launchPremiumActivity());

		txtAlreadyMember.setOnClickListener(view -> {
			MixpanelManager.registerAction("Settings - Restore", null, null);
			// The dialog is kept in a field so that updatePremium or nothingToRestore can dismiss
			// it later. Those methods check for null because the dialog exists only after a
			// restore has started.
			loadingDialog = Utils.getLoadingDialog(this, getString(R.string.restoring), false);
			billingManager.checkPurchasedProducts(this, true);
		});
	}

	private void launchPremiumActivity(){
		Intent intent;
		intent = new Intent(this, PremiumActivity.class);
		intent.putExtra("origin", "Button");
		// Request code 3 is the value onActivityResult checks for.
		startActivityForResult(intent, 3);
	}

	private void setTheme(){
		// The close icon gets the dark tint first. loadDarkMode runs after this in onCreate and
		// replaces it with white in dark mode, so swapping the two calls would lose the dark-mode
		// tint.
		ImageViewCompat.setImageTintList(ivClose, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.textColorDark)));
	}

	public void nothingToRestore(){
		Toast.makeText(this, getString(R.string.premium_no_restored), Toast.LENGTH_SHORT).show();
		if (loadingDialog != null) loadingDialog.dismiss();
		checkSubscriptions();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 3) {
				Intent intent = new Intent(this, QuotesHomeActivity.class);
				// With CLEAR_TOP and SINGLE_TOP, an existing home instance in the task is reused
				// and every activity above it, this screen included, is closed.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_exit_left_right, R.anim.slide_enter_left_right);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_subscription);
		bindUI();
		setListeners();
		setTheme();
		loadDarkMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume refreshes the status after the user comes back from the Play
		// Store page or PremiumActivity.
		checkSubscriptions();
	}

	public void updatePremium(){
		// Called after a successful restore. It closes the loading dialog and fetches the
		// entitlement again so the new status appears.
		MixpanelManager.registerAction("Purchase Premiu Restore", null,null);
		Toast.makeText(this, getString(R.string.premium_restored), Toast.LENGTH_SHORT).show();
		if (loadingDialog != null) loadingDialog.dismiss();
		checkSubscriptions();
	}
}
