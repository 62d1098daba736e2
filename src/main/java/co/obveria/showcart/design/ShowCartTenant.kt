package co.obveria.showcart.design

/**
 * Colours are six-digit #RRGGBB strings with no alpha digits. In the dark set every on-colour is
 * #0A0C10 rather than white. Dark actionPrimaryPressed reuses light actionPrimary (#2F6BFF).
 * rewardAccent is #FFC21E in both sets.
 */
val ShowCartTenant = TenantTheme(
    themeId = "showcart",
    displayName = "ShowCart",
    light = ColorSet(
        surfaceGround = "#F6F7FA",
        surfacePanel = "#FFFFFF",
        surfaceSunken = "#EDF0F6",
        contentPrimary = "#0A0C10",
        contentSecondary = "#5A6478",
        contentTertiary = "#8A93A6",
        contentInverse = "#FFFFFF",
        contentLink = "#1E52D6",
        borderSubtle = "#DCE2EC",
        actionPrimary = "#2F6BFF",
        actionPrimaryPressed = "#1E52D6",
        actionOnPrimary = "#FFFFFF",
        liveIndicator = "#FF2E46",
        liveOnIndicator = "#FFFFFF",
        rewardAccent = "#FFC21E",
        rewardOnAccent = "#0A0C10",
        statusSuccess = "#0E8A4A",
        statusWarning = "#B26A00",
        statusDanger = "#E2102A",
    ),
    dark = ColorSet(
        surfaceGround = "#0A0C10",
        surfacePanel = "#141821",
        surfaceSunken = "#070910",
        contentPrimary = "#F2F5FA",
        contentSecondary = "#98A2B6",
        contentTertiary = "#6B7589",
        contentInverse = "#0A0C10",
        contentLink = "#8CAEFF",
        borderSubtle = "#262E3D",
        actionPrimary = "#5B8BFF",
        actionPrimaryPressed = "#2F6BFF",
        actionOnPrimary = "#0A0C10",
        liveIndicator = "#FF4257",
        liveOnIndicator = "#0A0C10",
        rewardAccent = "#FFC21E",
        rewardOnAccent = "#0A0C10",
        statusSuccess = "#25C16E",
        statusWarning = "#FFC21E",
        statusDanger = "#FF4257",
    ),
)
