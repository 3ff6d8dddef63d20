package com.jalreza.fc_fwk;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class ContentContainerView extends TableLayout {
   /*
    * This view holds a single webview showing the last loaded content item.
    **/
    public static final String CONTENT_PATH = "file:///data/data/%s/files/%s";
    public static final String DEFAULT_START_TAG = "<html><body>";
    public static final String DEFAULT_END_TAG = "</body></html>"; 
    protected WebView aContainer = null;
    protected Context aContext;
    protected List<ContentItem> cItems = new ArrayList<ContentItem>();
    private int acolor;
    protected int aBackgroundResID;

    
    public ContentContainerView(int ID, Context context, int backgroundResID) {
    	super(context);
    	aContext = context;
    	aBackgroundResID =backgroundResID;
    	acolor = Color.BLACK;
    	setId(ID);
    	
    }
    
    public void setTextColor(int color) {
    	this.acolor = color;
    }

    public WebView getContainer() {
    	return aContainer;
    }


    
    /**
     * Only the first cursor row is read, and each call appends one item. The web view is built
     * once, on the first call that finds a row, from the item added then; later calls add items
     * but do not reload it.
     */
    public void setContent(DbWork adbWork, int ownerID, int ownerType, String i_name) {
    	Cursor cursor =	adbWork.getContentResources(ownerID, ownerType);

    	if (cursor != null && cursor.moveToFirst()) {
    		int d_index = cursor.getColumnIndex("data");
    		int t_index = cursor.getColumnIndex("data_type");
    		int n_index = cursor.getColumnIndex("content_file.number");
    		int s_index = cursor.getColumnIndex("questions.completed");
    		
			// The blob bytes are decoded as ASCII.
			String data = EncodingUtils.getAsciiString(cursor.getBlob(d_index));
			int type = cursor.getInt(t_index);
			int i_number = cursor.getInt(n_index);
			cItems.add(new ContentItem(type, ownerType, data, ownerID, i_number, 
					i_name, cursor.getInt(s_index) == 1)); 
		}
		if (cursor != null)
			cursor.close();
		if (aContainer == null && !cItems.isEmpty())
			CreateContainer();		    	
    }
    
    protected void CreateContainer() {
    	LayoutParams params = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    	params.setMargins(0, 0, 0, 0);
    	setLayoutParams(params);
    	forceLayout();
    	setBackgroundResource(aBackgroundResID);
		// Requires at least one item: setContent waits for a call that finds a row.
		aContainer = addWebView(this, cItems.get(cItems.size() - 1));
    }

	protected WebView addWebView (TableLayout parent, ContentItem item) {
		WebView web = new WebView(aContext);
		// Transparent, so the background resource shows through.
		web.setBackgroundColor(Color.TRANSPARENT);
		web.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);	
		web.getSettings().setJavaScriptEnabled(true);
		// The imported files sit in the app's files folder, where XMLDomParser wrote them.
		web.getSettings().setAllowFileAccess(true);
		
		// Items with canLoad false still get an empty web view added to the layout.
		if (item.getCanLoad()) {// load only if item visibility is possible
			String URL = String.format(CONTENT_PATH, aContext.getPackageName(), item.getItemData());
			web.loadUrl(URL);
		}

		TableLayout.LayoutParams rparams = new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

        rparams.setMargins (0, 2, 0, 0);
		
		parent.addView(web, rparams);
		return web;
	}
}
