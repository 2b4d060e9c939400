package app.ad.view.reward;

import com.anythink.core.api.ATAdInfo;

/** The empty ad info handed to failure callbacks that have no ad to name. */
public class EmptyAdInfo extends ATAdInfo {
}
