/*
 * Handles two Cordova actions for themes. "changeTheme" parses an organization code and a theme
 * name, then asynchronously fetches the codes of logged-in organizations. Only an organization in
 * that list gets its theme setting updated and a success reply; any other request gets an error.
 * "getTheme" replies at once with SkinManger's default theme.
 */
package com.selnotro.atwork.cordova.plugin;

import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.cordova.plugin.model.ChangeThemeRequestJson;
import com.selnotro.atwork.db.daoService.OrganizationDaoService;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.OrganizationSettingsHelper;
import com.selnotro.atwork.manager.SkinManger;
import com.selnotro.atwork.utils.CordovaHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class ThemePlugin extends CordovaPlugin {

    private static final String CHANGE_THEME = "changeTheme";

    private static final String GET_THEME = "getTheme";

    @Override
    public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
        if(CHANGE_THEME.equals(action)) {

            ChangeThemeRequestJson changeThemeRequestJson = NetGsonHelper.fromCordovaJson(rawArgs, ChangeThemeRequestJson.class);
            // A parse failure or an empty organization code errors right away, without querying
            // the logged-in organizations.
            if(changeThemeRequestJson != null && !StringUtils.isEmpty(changeThemeRequestJson.mOrgCode)) {

                // The reply is sent from inside the query callback, so execute has already
                // returned true before the outcome is known.
                OrganizationDaoService.getInstance().queryLoginOrgCodeList(this.cordova.getActivity(), (loginOrgCodeList) -> {


                    if(loginOrgCodeList.contains(changeThemeRequestJson.mOrgCode)) {
                        // The setting is stored for the requested organization even when it is not
                        // the current one, and the theme name is passed as parsed, without a check
                        // here.
                        OrganizationSettingsHelper.getInstance().updateThemeSetting(this.cordova.getActivity(), changeThemeRequestJson.mOrgCode, changeThemeRequestJson.mThemeName);

                        String currentOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(this.cordova.getActivity());

                        // Skins are reloaded only when the changed organization is the current
                        // one; other organizations keep the setting for later. The success branch
                        // then replies success to the callback context.
                        if(currentOrgCode.equalsIgnoreCase(changeThemeRequestJson.mOrgCode)) {
                            SkinManger.getInstance().load(changeThemeRequestJson.mOrgCode, null);
                        }
                        callbackContext.success();

                    } else {
                        callbackContext.error();
                    }
                });

            } else {
                callbackContext.error();
            }

            return true;
        } else if(GET_THEME.equals(action)) {

            // rawArgs is ignored here, and the reply is SkinManger's default theme.
            CordovaHelper.doSuccess(SkinManger.getInstance().getDefaultTheme(), callbackContext);

            return true;
        }


        // Unknown actions return false so Cordova reports them as unhandled.
        return false;
    }
}
