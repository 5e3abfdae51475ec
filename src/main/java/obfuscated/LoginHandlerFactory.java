package obfuscated;

import com.calmetra.wmc.login.ui.LoginActivity;

/**
 * The login handler factory provides the implementation of the login handler
 * interface according to the defined login mode.
 * <p>
 * 
 */
public abstract class LoginHandlerFactory
{
    // Singleton instance
    private volatile static LoginHandler instance = null;

    /**
     * This method is the single method that is responsible for providing the
     * existing instance of the login handler or for creating the instance if
     * none exists. The creation of the instance is performed according to the
     * {@link LoginActivity.LoginMode} read from the module configuration.
     * <p>
     * 
     * @return An implementation of the login handler based on the login mode
     */
    public static LoginHandler getInstance()
    {
        // The handler is created once per process. A later change to the login_mode argument does
        // not replace it.
        initInstance();

        return instance;
    }

    /**
     * Initializes the singleton instance if it does not exist. It uses
     * double-lock checking for concurrency purposes.
     */
    private static void initInstance()
    {
        if (instance == null)
        {
            // Double-checked locking. The field has to stay volatile so that other threads never
            // see a partly built handler.
            synchronized (LoginHandlerFactory.class)
            {
                if (instance == null)
                {
                    // Retrieve the configured login mode
                    LoginActivity.LoginMode loginMode = LoginActivity.LoginMode.fromString(
                        AppModuleManager.getInstance().getArgument("Login", "login_mode"));

                    // Only SERVER selects the real handler. Every other mode gets a handler that
                    // does nothing.
                    switch (loginMode)
                    {
                        case SERVER:
                        {
                            // If the login mode uses an authentication server
                            // then a ServerLoginHandler is created
                            instance = new ServerLoginHandler();

                            break;
                        }
                        default:
                        {
                            // For any other login mode a
                            // NoOpLoginHandler is created
                            instance = new NoOpLoginHandler();

                            break;
                        }
                    }
                }
            }
        }
    }
}
