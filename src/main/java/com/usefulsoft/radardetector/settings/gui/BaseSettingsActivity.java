package main.java.com.usefulsoft.radardetector.settings.gui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import main.java.com.usefulsoft.radardetector.analytics.gui.BaseActivity;

/**
 * Базовая активити для настроечного экрана.
 */
public abstract class BaseSettingsActivity extends BaseActivity {

  /**
   * Set by BaseSettingsActivity_ViewBinding from my_toolbar, and null again after unbinding.
   */
  public Toolbar myToolbar;

  @Override
  public boolean usesCustomTheme() {
    return true;
  }

  /**
   * Возвращает ИД лэйаута для текущей активити.
   *
   * @return ИД лэйаута для текущей активити.
   */
  public abstract int getLayoutId();

  /**
   * Вызывается при создании активити.
   *
   * @param savedInstanceState сохраненное состояние активити
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The content view must be set before the ButterKnife call, or the binding cannot find
    // my_toolbar.
    setContentView(getLayoutId());

    ButterKnife.a(this);

    a(myToolbar);
    m().d(true);
    m().f(true);
  }

  /**
   * Обрабатывает возвращение на предыдущий экран нажатием кнопки Вверх.
   *
   * @return всегда true
   */
  @Override
  public boolean o() {
    onBackPressed();
    return true;
  }

}
