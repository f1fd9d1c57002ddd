package com.hihonor.hnyoyoeffect;

/**
 * Voice input button animation needs to implement the interface.
 */
public interface IVoiceButton {
    /**
     * Start the voice recognition animation.
     */
    void startVoiceAnimation();

    /**
     * stop the voice recognition animation.
     */
    void stopVoiceAnimation();

    /**
     * Start diffusion animation.
     */
    void startDiffusionAnimation();

    /**
     * stop the sound wave diffusion animation.
     */
    void stopDiffusionAnimation();

    /**
     * Changes in volume during voice recognition.
     *
     * @param size relative volume size
     */
    void setVolume(float size);

    /**
     * Set diffusion origin.
     *
     * @param ratio position of the diffusion origin relative to the drawing area width
     */
    void setDiffusionOrigin(float ratio);

    /**
     * Change the display state.
     *
     * @param state display state
     */
    void changeStatus(int state);

    /**
     * Button pressed effect handling.
     *
     * @param isPressed pressed
     */
    void handleButtonPress(boolean isPressed);

    /**
     * set light button.
     *
     * @param isLight  light
     */
    void setLightButton(boolean isLight);

    /**
     * set dark model.
     *
     * @param isDark  dark
     */
    void setDarkModel(boolean isDark);

    /**
     * releases resources.
     */
    void releaseResources();
}
