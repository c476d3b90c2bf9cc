/*
 * Robolectric tests check that the app's compiled resource table matches what the code expects:
 * the manifest entries, the name behind every generated id, the theme attributes, the string
 * formats, and whether each drawable, mipmap, colour and raw file loads. Each test reads through
 * the shared application's Resources, and tests do not depend on each other's order. The two
 * helpers at the end first build a theme from a style and then read single attributes from it.
 */
package com.LordaRen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.util.TypedValue;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  @Test
  public void startsFromManifest() {
    var info = app.getApplicationInfo();
    assertEquals(app.getString(R.string.app_name), info.loadLabel(app.getPackageManager()));
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.mipmap.ic_launcher_round, info.roundIconRes);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void everyFieldNamesItsResource() throws IllegalAccessException {
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getFields()) {
        String name = type.getSimpleName() + "/" + field.getName();
        // Style fields use underscores where the resource name has dots, so field
        // Theme_App_SplashScreen must map to "com.LordaRen.android:style/Theme.App.SplashScreen",
        // while other types keep their field name as it is.
        assertEquals("com.LordaRen.android:" + (name.startsWith("style") ? name.replace('_', '.') : name), res.getResourceName(field.getInt(null)));
      }
    }
  }

  @Test
  public void themesTakeColoursAndEditTextStyle() {
    Resources.Theme splash = theme(R.style.Theme_App_SplashScreen);
    // Both the manifest's theme and the splash theme must give the same colours and edit-text
    // setup; only the splash theme is checked for its window background.
    for (Resources.Theme theme : new Resources.Theme[] {theme(app.getApplicationInfo().theme), splash}) {
      assertEquals(R.color.colorPrimary, attribute(theme, android.R.attr.colorPrimary));
      assertEquals(R.color.colorPrimaryDark, attribute(theme, android.R.attr.colorPrimaryDark));
      assertEquals(R.style.ResetEditText, attribute(theme, android.R.attr.editTextStyle));
      assertEquals(R.drawable.rn_edit_text_material, attribute(theme, android.R.attr.editTextBackground));
    }
    assertEquals(R.color.splashscreen_background, attribute(splash, android.R.attr.windowBackground));
  }

  @Test
  public void settingsHoldTheirForms() throws IllegalAccessException {
    // Map.of allows ten pairs at most and rejects duplicate keys; matches needs the whole string
    // to fit, and a failure reports the entry name.
    Map.of(
        R.string.expo_splash_screen_resize_mode, "contain|cover|native",
        R.string.expo_splash_screen_status_bar_translucent, "true|false",
        R.string.expo_system_ui_user_interface_style, "light|dark|automatic",
        R.string.default_web_client_id, "\\d+-\\w+\\.apps\\.googleusercontent\\.com",
        R.string.gcm_defaultSenderId, "\\d+",
        R.string.google_api_key, "AIza[\\w-]{35}",
        R.string.google_app_id, "1:\\d+:android:\\p{XDigit}+",
        R.string.google_crash_reporting_api_key, "AIza[\\w-]{35}",
        R.string.google_storage_bucket, "[\\w-]+\\.(appspot\\.com|firebasestorage\\.app)",
        R.string.project_id, "[\\w-]+")
        .forEach((id, form) -> assertTrue(res.getResourceEntryName(id), app.getString(id).matches(form)));
    for (Field field : R.color.class.getFields()) {
      // No assertion is needed here because getColor throws if an id is missing or is not a
      // colour.
      res.getColor(field.getInt(null), null);
    }
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void imagesAndFontsLoad() throws Exception {
    for (Class<?> type : new Class<?>[] {R.drawable.class, R.mipmap.class}) {
      for (Field field : type.getFields()) {
        assertNotNull(res.getDrawable(field.getInt(null), null));
      }
    }
    for (Field field : R.raw.class.getFields()) {
      // Opening the stream is the check, and try-with-resources closes each file again.
      try (InputStream font = res.openRawResource(field.getInt(null))) {
        assertNotNull(font);
      }
    }
  }

  @Test
  public void unknownOrMistypedIdsAreNotFound() {
    assertThrows(Resources.NotFoundException.class, () -> res.getString(R.string.project_id + 1));
    assertThrows(Resources.NotFoundException.class, () -> res.getColor(R.string.app_name, null));
  }

  private Resources.Theme theme(int style) {
    Resources.Theme theme = res.newTheme();
    // Passing true lets this style's values override any already in the new theme.
    theme.applyStyle(style, true);
    return theme;
  }

  private static int attribute(Resources.Theme theme, int attr) {
    TypedValue value = new TypedValue();
    // With resolveRefs false, data keeps the referenced resource id rather than the final value,
    // which is why callers compare it with R ids.
    assertTrue(theme.resolveAttribute(attr, value, false));
    return value.data;
  }
}
