package com.selnotro.atwork.infrastructure.plugin

import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

/**
 * Registry of the optional feature plugins. A presenter class is loaded by name (its module may
 * be absent from a build), created once, and each plugin interface it offers is kept for getPlugin.
 */
object WorkplusPluginCore {

    private val presenters = HashMap<String, BasePresenter>()

    private val plugins = HashMap<Class<out WorkplusPlugin>, WorkplusPlugin>()

    /**
     * @throws ReflectException when the class is missing, can't be created or is no BasePresenter
     */
    @JvmStatic
    @Synchronized
    fun registerPresenterPlugin(className: String) {
        if (presenters.containsKey(className)) {
            return
        }
        val presenter = try {
            Class.forName(className).newInstance() as BasePresenter
        } catch (e: Exception) {
            throw ReflectException(e)
        }
        presenters[className] = presenter
        presenter.workplusPlugin?.forEach { (key, value) ->
            if (key != null && value != null) {
                plugins[key] = value
            }
        }
    }

    @JvmStatic
    @Synchronized
    fun <T : WorkplusPlugin> getPlugin(clazz: Class<T>): T? {
        return plugins[clazz]?.let { clazz.cast(it) }
    }
}
