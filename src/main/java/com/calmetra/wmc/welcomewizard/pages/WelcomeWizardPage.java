package com.calmetra.wmc.welcomewizard.pages;

/**
 * @interface com.calmetra.wmc.welcomewizard.pages.WelcomeWizardPage
 * <p>
 * To be implemented by welcome wizard pages. Methods implemented here will be triggered by events in
 * the wizard.
 * </p>
 */
public interface WelcomeWizardPage {

    /**
     * Validates any user input given in the current page.
     *
     * @return True if the input has no problems.
     */
    boolean validateUserData( boolean showWarnings);

    /**
     * Executes the required action(s) for the current page.
     */
    void execute();

}
