/*
 * Holds three strings for a widget list row: the name, the size and the prefecture-area text, each
 * with its own getter and setter.
 */
package net.bravozo.android.cliphweather.preference;

public class WidgetListBean
{
	//フィールド
	private String widgetname = "";
	private String widget_size = "";
	private String pref_area = "";

	/**
	 * The constructor goes through the setters, so null arguments replace the empty-string
	 * defaults.
	 */
	public WidgetListBean(String widgetname, String widget_size, String  pref_area)
	{
		setWidgetname(widgetname);
		setWidget_size(widget_size);
		setPref_area(pref_area);
	}

	//setter(widgetname)
	public void setWidgetname(String widgetname)
	{
	this.widgetname = widgetname;
	}
	//getter(widgetname)
	public String getWidgetname()
	{
	return widgetname;
	}

	//setter(widget_size)
	public void setWidget_size(String widget_size)
	{
	this.widget_size = widget_size;
	}
	//getter(widget_size)
	public String getWidget_size()
	{
	return widget_size;
	}

	//setter(pref_area)
	public void setPref_area(String pref_area)
	{
	this.pref_area = pref_area;
	}
	//getter(pref_area)
	public String getPref_area()
	{
	return pref_area;
	}
}
