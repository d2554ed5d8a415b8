/*
 * Shows a settings list built from a string array and an icon array, and runs one action per row
 * position. Rows 0 to 3 open web pages or the app's store page, row 4 composes a support email
 * with app and device details, row 5 shares the store link, and row 6 opens the help screen. The
 * switch uses fixed positions, so the order of the resource arrays must match it, and any other
 * position does nothing. When no app can handle an intent, the failure is caught and a toast is
 * shown.
 */
package com.calvavik.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.calvavik.HelpActivity;
import com.calvavik.R;
import com.calvavik.adapter.SettingsAdapter;
import com.calvavik.utils.Constants;

public class SettingsFragment extends Fragment
{
	private ListView settings;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.settings_fragment, container,
				false);
		
		settings = view.findViewById(R.id.settings);
		// The row names come from R.array.settings and the icons from R.array.settings_icons,
		// which are matched by index.
		SettingsAdapter settingsAdapter = new SettingsAdapter(getActivity().getBaseContext(), this.getResources().getStringArray(R.array.settings), this.getResources().obtainTypedArray(R.array.settings_icons), false);
		settingsAdapter.showItemsDivider(true);
		settings.setAdapter(settingsAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// The listener is set here, after onCreateView has assigned settings, because it needs the
		// list view.
		settings.setOnItemClickListener((parent, view, position, id) -> {
			switch(position)
			{
				case 0: // Facebook
					try 
					{
						final String facebookURL = "https://www.facebook.com/ExampleApps";
						Intent facebook = new Intent(Intent.ACTION_VIEW);
						facebook.setData(Uri.parse(facebookURL));
						// startActivity throws when no app can handle the VIEW intent; the catch
						// shows the no_browser toast.
						startActivity(facebook);
					}
					catch(Exception e){
						Toast.makeText(getActivity().getBaseContext(), R.string.no_browser, Toast.LENGTH_LONG).show();
					}
					break;
				case 1: // Twitter
					try
					{
						final String twitterURL = "https://twitter.com/ExampleApps";
						Intent twitter = new Intent(Intent.ACTION_VIEW);
						twitter.setData(Uri.parse(twitterURL));
						startActivity(twitter);
					}
					catch(Exception e){
						Toast.makeText(getActivity().getBaseContext(), R.string.no_browser, Toast.LENGTH_LONG).show();
					}
					break;
				case 2: // Instagram
					try
					{
						final String instagramURL = "https://instagram.com/exampleapps";
						Intent instagram = new Intent(Intent.ACTION_VIEW);
						instagram.setData(Uri.parse(instagramURL));
						startActivity(instagram);
					}
					catch(Exception e){
						Toast.makeText(getActivity().getBaseContext(), R.string.no_browser, Toast.LENGTH_LONG).show();
					}
					break;
				case 3: // Review
					try
					{
						// The store base address is chosen by Constants.STORE and completed with
						// the package name; the share row builds the same address.
						String appURL = Constants.store_url[Constants.STORE]+getActivity().getPackageName();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(appURL));								
						startActivity( intent);
					}catch(Exception e){
						Toast.makeText(getActivity().getBaseContext(), R.string.no_browser, Toast.LENGTH_LONG).show();
					}
					break;
				case 4: //Contact Us
					PackageInfo packageInfo = null;
					
					try 
					{
						// The package info supplies the version name used in the email body below.
						packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
					} 
					catch (PackageManager.NameNotFoundException e1) 
					{
						e1.printStackTrace();
					}
					
					Intent emailSelectorIntent = new Intent(Intent.ACTION_SEND);
					emailSelectorIntent.setType("plain/text");						
					emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT, "Calvavik Support");
					emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{getContext().getString(R.string.contact_us_email)});
					// The body lists the app name, version, device model and manufacturer, and
					// Android release, one per line.
					emailSelectorIntent.putExtra(Intent.EXTRA_TEXT,"App Name: " +this.getResources().getString(R.string.app_name)+"\n"+"App Version: "+packageInfo.versionName+"\n"+"Device Model: "+Build.MODEL + " "+ Build.MANUFACTURER+ "\n"+"OS Version: Android "+Build.VERSION.RELEASE);
					try						
					{					
						// The chooser lets the user pick which app sends the message.
						startActivity(Intent.createChooser(emailSelectorIntent, "Select application."));
					}
					catch(Exception e){
						Toast.makeText(getActivity().getBaseContext(), R.string.no_browser, Toast.LENGTH_LONG).show();
					}
					break;
				case 5: //Share
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/html");
					String appStoreURL = Constants.store_url[Constants.STORE]+getActivity().getPackageName();
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Check out Calvavik app");
					// Html.fromHtml turns the markup into styled text, so receiving apps get a
					// link named after the app.
					shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("Check out  <a href=\""+appStoreURL+"\"> Calvavik </a>app, it's great for making video and photo collages!"));
					try
					{
						startActivity(Intent.createChooser(shareIntent, "Select application."));
					}
					catch(Exception e){
						// This row shows no_email_app on failure, while the other rows show
						// no_browser.
						Toast.makeText(getActivity().getBaseContext(), R.string.no_email_app, Toast.LENGTH_LONG).show();
					}
					break;
				case 6: //Help
					// An explicit intent opens HelpActivity inside this app, so no chooser or
					// error handling is needed.
					Intent help = new Intent(getActivity().getBaseContext(), HelpActivity.class);
					startActivity(help);
					break;
			}
		});
		
		super.onActivityCreated(savedInstanceState);
	}
}
