/*
 * Builds a settings panel where the user picks a theme, sets a background image URL, flips display
 * and music toggles, drags a pause-overlay opacity slider and shows or hides individual menu
 * buttons. Most controls write straight into the shared UserConfig instance as soon as they are
 * used. The constructor snapshots those values so Cancel, or closing with Escape, can restore
 * them, while Done applies the URL, saves and returns to the parent. layout() computes every row
 * position before init() builds widgets at those coordinates, and extractBackground() draws the
 * labels, status line and separator at the same positions. The button toggles form a two-column
 * grid that is split into pages.
 */
package com.mivolia.menu;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;

public class SkdSettingsScreen extends Screen {
    /**
     * Floor for every computed button width, so a very narrow window still gets buttons with some
     * width instead of zero or negative ones.
     */
    private static final int MIN_BUTTON_WIDTH = 20;
    private static final int GAP = 8;
    /**
     * The toggle grid always has two columns; layout() picks between one and MAX_TOGGLE_ROWS rows
     * depending on free height.
     */
    private static final int TOGGLE_COLUMNS = 2;
    private static final int MAX_TOGGLE_ROWS = 4;
    /**
     * Used as the space under the title and before Done, and also as the small gap between rows on
     * screens at least 220 pixels tall.
     */
    private static final int SEPARATOR_SPACE = 6;

    /**
     * Screen shown again on close; when null, close() opens a TitleScreen instead.
     */
    private final Screen parent;
    /**
     * Snapshot of the config taken in the constructor, which cancel() writes back.
     */
    private final String originalTheme;
    private final String originalUrl;
    private final boolean originalSkinAllScreens;
    private final boolean originalBackgroundZoom;
    private final boolean originalMenuMusic;
    private final float originalPauseAlpha;
    /**
     * Not final, because commitButtons() replaces it with the current layout as the new baseline
     * for cancel.
     */
    private Map<String, UserConfig.ButtonOverride> originalButtons;

    /**
     * themeIds comes from ThemeManager on each init(); themeIndex is the current theme's position
     * in it, or -1 when the theme is not in the list.
     */
    private List<String> themeIds;
    private int themeIndex;
    /**
     * When non-null, statusText() shows this instead of the computed URL state and statusColor()
     * uses amber; typing, applying or resetting the URL clears it.
     */
    private Component statusOverride;

    /**
     * Panel and content geometry plus the y of each row, all written by layout() and read both by
     * init() for widget bounds and by extractBackground() for text.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int contentX;
    private int contentWidth;

    private int themeY;
    private int urlLabelY;
    private int urlBoxY;
    private int applyY;
    private int statusY;
    private int skinY;
    private int zoomY;
    private int pauseY;
    private int buttonsHeaderY;
    private int togglesAreaY;
    private int navY;
    private int editY;
    private int doneY;

    /**
     * Paging state for the toggle grid; buttonsPage survives re-init on resize and is clamped at
     * the end of layout().
     */
    private boolean hasButtonsNav;
    private int toggleRows;
    private int buttonPages = 1;
    private int buttonsPage;
    private List<String> toggleIds;
    /**
     * Kept in the same index order as toggleIds, which resetButtonLayout() relies on when
     * relabelling.
     */
    private final List<Button> toggleButtons = new ArrayList<>();

    private EditBox urlBox;
    private Button themeButton;

    private Button skinButton;
    private Button zoomButton;

    private Button musicButton;
    private PauseOpacitySlider pauseSlider;

    /**
     * Reads every editable value from UserConfig once, before any widget can change it.
     */
    public SkdSettingsScreen(Screen parent) {
        super(Component.translatable("skd_menu.settings.title"));
        this.parent = parent;
        UserConfig user = UserConfig.getInstance();
        this.originalTheme = user.theme;
        this.originalUrl = user.backgroundUrl;
        this.originalSkinAllScreens = user.skinAllScreens;
        this.originalBackgroundZoom = user.backgroundZoom;
        this.originalMenuMusic = user.menuMusic;
        this.originalPauseAlpha = user.pauseAlpha;
        this.originalButtons = UserConfig.copyButtonMap(user.buttons);
    }

    @Override
    protected void init() {
        // If the current theme is missing from the list, indexOf gives -1 and the first
        // cycleTheme() lands on index 0 because (-1 + 1) % n = 0.
        themeIds = ThemeManager.availableThemeIds();
        themeIndex = themeIds.indexOf(currentThemeId());
        // Must run before any widget is built, since every bounds call below reads the coordinates
        // it computes.
        layout();

        themeButton = Button.builder(themeLabel(), b -> cycleTheme())
                .bounds(contentX, themeY, contentWidth, rowHeight()).build();
        addRenderableWidget(themeButton);

        UserConfig user = UserConfig.getInstance();
        urlBox = new EditBox(font, contentX, urlBoxY, contentWidth, rowHeight(),
                Component.translatable("skd_menu.settings.background_url"));
        urlBox.setMaxLength(2048);
        urlBox.setValue(user.backgroundUrl == null ? "" : user.backgroundUrl);
        urlBox.setHint(Component.translatable("skd_menu.settings.url.hint"));
        // Any edit clears a previous status override, so a stale "failed" message disappears as
        // the user types.
        urlBox.setResponder(value -> statusOverride = null);
        addRenderableWidget(urlBox);

        // Apply and Reset split one row; with contentWidth 348 and GAP 8, apply gets (348 - 8) / 2
        // = 170 and reset gets 348 - 170 - 8 = 170.
        int applyWidth = Math.max(MIN_BUTTON_WIDTH, (contentWidth - GAP) / 2);
        int resetWidth = Math.max(MIN_BUTTON_WIDTH, contentWidth - applyWidth - GAP);
        addRenderableWidget(Button.builder(Component.translatable("skd_menu.settings.apply"), b -> applyUrl())
                .bounds(contentX, applyY, applyWidth, rowHeight()).build());
        addRenderableWidget(Button.builder(Component.translatable("skd_menu.settings.reset"), b -> resetUrl())
                .bounds(contentX + applyWidth + GAP, applyY, resetWidth, rowHeight()).build());

        // Each toggle flips the live config field and relabels itself from the new value; nothing
        // is saved until Done, and Cancel puts the snapshot back.
        skinButton = Button.builder(toggleLabel("skd_menu.settings.skin_all_screens", user.skinAllScreens), b -> {
            UserConfig cfg = UserConfig.getInstance();
            cfg.skinAllScreens = !cfg.skinAllScreens;
            skinButton.setMessage(toggleLabel("skd_menu.settings.skin_all_screens", cfg.skinAllScreens));
        }).bounds(contentX, skinY, contentWidth, rowHeight()).build();
        addRenderableWidget(skinButton);

        zoomButton = Button.builder(toggleLabel("skd_menu.settings.background_zoom", user.backgroundZoom), b -> {
            UserConfig cfg = UserConfig.getInstance();
            cfg.backgroundZoom = !cfg.backgroundZoom;
            zoomButton.setMessage(toggleLabel("skd_menu.settings.background_zoom", cfg.backgroundZoom));
        }).bounds(contentX, zoomY, Math.max(MIN_BUTTON_WIDTH, (contentWidth - GAP) / 2), rowHeight()).build();
        addRenderableWidget(zoomButton);

        int zoomWidth = Math.max(MIN_BUTTON_WIDTH, (contentWidth - GAP) / 2);
        musicButton = Button.builder(toggleLabel("skd_menu.settings.menu_music", user.menuMusic), b -> {
            UserConfig cfg = UserConfig.getInstance();
            cfg.menuMusic = !cfg.menuMusic;
            musicButton.setMessage(toggleLabel("skd_menu.settings.menu_music", cfg.menuMusic));
        }).bounds(contentX + zoomWidth + GAP, zoomY, Math.max(MIN_BUTTON_WIDTH, contentWidth - zoomWidth - GAP), rowHeight()).build();
        addRenderableWidget(musicButton);

        // The slider starts at the effective opacity, which is the theme default when the user has
        // not set one.
        pauseSlider = new PauseOpacitySlider(contentX, pauseY, contentWidth, rowHeight(), effectivePauseOpacity());
        addRenderableWidget(pauseSlider);

        initButtonsSection();

        int doneWidth = Math.max(MIN_BUTTON_WIDTH, (contentWidth - GAP) / 2);
        int cancelWidth = Math.max(MIN_BUTTON_WIDTH, contentWidth - doneWidth - GAP);
        addRenderableWidget(Button.builder(Component.translatable("skd_menu.settings.done"), b -> done())
                .bounds(contentX, doneY, doneWidth, rowHeight()).build());
        addRenderableWidget(Button.builder(Component.translatable("skd_menu.settings.cancel"), b -> cancel())
                .bounds(contentX + doneWidth + GAP, doneY, cancelWidth, rowHeight()).build());

        addCodexIcon();

        if (urlBox != null) {
            setInitialFocus(urlBox);
        }
    }

    /** Small codex icon in the panel's top-left. */
    private void addCodexIcon() {
        ThemeConfig theme = ThemeManager.activeThemeForScreen(this);
        if (theme == null) return;
        // The icon sits 6 pixels in and 5 down from the panel's top-left corner.
        int iconSize = 16;
        int bx = panelX + 6;
        int by = panelY + 5;
        // true when there is room to the left of the panel for the arrow
        boolean arrowOutside = panelX >= 26;
        addRenderableWidget(new CodexIconButton(bx, by, iconSize, theme, this, arrowOutside));
    }

    /**
     * Creates one toggle per known button id at a placeholder position; placeToggles() then sets
     * the real position and visibility for the current page.
     */
    private void initButtonsSection() {
        toggleIds = UserConfig.knownButtonIds();
        toggleButtons.clear();
        int w = Math.max(MIN_BUTTON_WIDTH, (contentWidth - GAP) / TOGGLE_COLUMNS);
        for (String id : toggleIds) {
            Button toggle = Button.builder(buttonToggleLabel(id), b -> {
                UserConfig cfg = UserConfig.getInstance();
                // Inverts the hidden flag for this id in the live config, then rebuilds the label
                // from the config so it shows the stored state.
                cfg.setButtonHidden(id, !cfg.isButtonHidden(id));
                b.setMessage(buttonToggleLabel(id));
            }).bounds(0, 0, w, rowHeight()).build();
            toggleButtons.add(toggle);
            addRenderableWidget(toggle);
        }
        placeToggles();
        if (hasButtonsNav) {
            // Page arrows are 40 pixels wide at the left and right ends of the nav row, with the
            // page label drawn between them in extractBackground().
            int navWidth = Math.max(MIN_BUTTON_WIDTH, 40);
            addRenderableWidget(Button.builder(Component.literal("<"), b -> flipButtonsPage(-1))
                    .bounds(contentX, navY, navWidth, rowHeight()).build());
            addRenderableWidget(Button.builder(Component.literal(">"), b -> flipButtonsPage(1))
                    .bounds(contentX + contentWidth - navWidth, navY, navWidth, rowHeight()).build());
        }
        int editWidth = Math.max(MIN_BUTTON_WIDTH, (contentWidth - GAP) / 2);
        int resetWidth = Math.max(MIN_BUTTON_WIDTH, contentWidth - editWidth - GAP);
        addRenderableWidget(Button.builder(Component.translatable("skd_menu.settings.edit_buttons"), b -> openButtonEditor())
                .bounds(contentX, editY, editWidth, rowHeight()).build());
        addRenderableWidget(Button.builder(Component.translatable("skd_menu.settings.reset_layout"), b -> resetButtonLayout())
                .bounds(contentX + editWidth + GAP, editY, resetWidth, rowHeight()).build());
    }

    /**
     * At least 1, so the page arithmetic in placeToggles() never works with a zero page size.
     */
    private int togglesPerPage() {
        return Math.max(1, toggleRows * TOGGLE_COLUMNS);
    }

    /**
     * Maps each toggle to a slot on the current page and hides the rest. With 2 rows (4 per page)
     * on page 1, toggle 5 gets slot 5 - 4 = 1, which is row 0, column 1.
     */
    private void placeToggles() {
        int colWidth = Math.max(MIN_BUTTON_WIDTH, (contentWidth - GAP) / TOGGLE_COLUMNS);
        int perPage = togglesPerPage();
        for (int i = 0; i < toggleButtons.size(); i++) {
            Button toggle = toggleButtons.get(i);
            int slot = i - buttonsPage * perPage;
            if (slot < 0 || slot >= perPage) {
                toggle.visible = false;
                continue;
            }
            int row = slot / TOGGLE_COLUMNS;
            int col = slot % TOGGLE_COLUMNS;
            toggle.visible = true;
            toggle.setWidth(colWidth);
            toggle.setHeight(rowHeight());
            toggle.setX(contentX + col * (colWidth + GAP));
            toggle.setY(togglesAreaY + row * (rowHeight() + smallGap()));
        }
    }

    /**
     * Clamps the target page to 0..buttonPages-1 and repositions only when the page actually
     * changes, so the arrows do nothing at either end.
     */
    private void flipButtonsPage(int delta) {
        int next = Math.max(0, Math.min(buttonPages - 1, buttonsPage + delta));
        if (next == buttonsPage) return;
        buttonsPage = next;
        placeToggles();
    }

    private void openButtonEditor() {
        // Passes this screen to the editor; commitButtons() is package-visible so that code can
        // move the cancel baseline.
        Minecraft.getInstance().setScreen(new ButtonEditScreen(this));
    }

    /**
     * Clears all button overrides in the live config and relabels every toggle by index; the
     * change is saved only by Done, and Cancel restores originalButtons.
     */
    private void resetButtonLayout() {
        UserConfig.getInstance().clearButtonOverrides();
        for (int i = 0; i < toggleButtons.size(); i++) {
            toggleButtons.get(i).setMessage(buttonToggleLabel(toggleIds.get(i)));
        }
    }

    /** Makes the current button layout the baseline that cancel restores. */
    void commitButtons() {
        this.originalButtons = UserConfig.copyButtonMap(UserConfig.getInstance().buttons);
    }

    /**
     * A hidden button reads "off" and a visible one "on", combined with the translated name of the
     * button.
     */
    private Component buttonToggleLabel(String id) {
        UserConfig user = UserConfig.getInstance();
        Component state = Component.translatable(user.isButtonHidden(id)
                ? "skd_menu.settings.value.off" : "skd_menu.settings.value.on");
        return Component.translatable("skd_menu.settings.button_toggle",
                Component.translatable(UserConfig.vanillaKey(id)), state);
    }

    private void layout() {
        // Layout heights assume a font line of at least 9 pixels.
        int fontHeight = Math.max(9, font.lineHeight);
        int rowHeight = rowHeight();
        int gap = gap();
        int smallGap = smallGap();

        int availableWidth = Math.max(40, this.width - 16);
        // The panel is at most 380 pixels wide with 8 pixels of margin on each side, and the
        // content is inset 16 pixels on each side of the panel.
        panelWidth = Math.min(380, availableWidth);
        contentWidth = Math.max(20, panelWidth - 32);
        panelX = Math.max(0, (this.width - panelWidth) / 2);

        // Fixed block above the toggles (pause slider slotted under skin/zoom).
        int fixed = 8 + fontHeight + SEPARATOR_SPACE + rowHeight + gap
                + fontHeight + 2 + rowHeight + gap       // url label + url box
                + rowHeight + smallGap                    // apply / reset
                + fontHeight + gap                       // status
                + rowHeight + smallGap                   // skin-all-screens toggle
                + rowHeight + smallGap                  // background-zoom toggle
                + rowHeight + smallGap                  // pause-opacity slider
                + fontHeight + smallGap;                  // "Buttons" header
        // Space after the edit row: gap, edit row, gap plus separator space, Done row and 10
        // pixels of bottom padding.
        int doneBlock = gap + rowHeight + gap + SEPARATOR_SPACE + rowHeight + 10;

        int navBlock = rowHeight + smallGap;
        int toggleCount = UserConfig.knownButtonIds().size();

        // n rows need n * row + (n - 1) * smallGap, so adding one smallGap before dividing counts
        // rows exactly. At height 400 with a 9-pixel font: fixed = 226, doneBlock = 72, navBlock =
        // 26, room = 68, and (68 + 6) / 26 = 2 rows.
        int roomForToggles = Math.max(0, this.height - 8 - fixed - doneBlock - navBlock);
        toggleRows = Math.max(1, Math.min(MAX_TOGGLE_ROWS,
                (roomForToggles + smallGap) / (rowHeight + smallGap)));
        int capacity = toggleRows * TOGGLE_COLUMNS;
        // Navigation is shown whenever the grid is below its maximum size or the ids overflow one
        // page, so the 2-row example gets arrows even with few buttons.
        hasButtonsNav = toggleRows < MAX_TOGGLE_ROWS || toggleCount > capacity;
        int perPage = Math.max(1, toggleRows * TOGGLE_COLUMNS);
        // Ceiling division; 5 ids at 4 per page gives 2 pages, and zero ids still gives 1 page.
        buttonPages = Math.max(1, (toggleCount + perPage - 1) / perPage);
        // Without navigation, the nav row's height is dropped so the panel shrinks.
        if (!hasButtonsNav) navBlock = 0;

        int neededHeight = fixed + toggleRows * (rowHeight + smallGap) - smallGap + navBlock + doneBlock;
        // The panel is never taller than the screen minus 8, nor shorter than 20; it is centered
        // vertically but kept at least 4 pixels from the top.
        panelHeight = Math.min(Math.max(20, this.height - 8), neededHeight);
        panelY = Math.max(4, (this.height - panelHeight) / 2);
        contentX = panelX + 16;

        // These positions must follow the same order and spacing as the fixed sum above, otherwise
        // the panel height and the rows drift apart.
        int y = panelY + 8;
        themeY = y + fontHeight + SEPARATOR_SPACE;
        urlLabelY = themeY + rowHeight + gap;
        urlBoxY = urlLabelY + fontHeight + 2;
        applyY = urlBoxY + rowHeight + gap;
        statusY = applyY + rowHeight + smallGap;
        skinY = statusY + fontHeight + gap;
        zoomY = skinY + rowHeight + smallGap;
        pauseY = zoomY + rowHeight + smallGap;
        buttonsHeaderY = pauseY + rowHeight + smallGap;
        togglesAreaY = buttonsHeaderY + fontHeight + smallGap;

        int togglesHeight = toggleRows * (rowHeight + smallGap) - smallGap;
        if (hasButtonsNav) {
            navY = togglesAreaY + togglesHeight + smallGap;
            editY = navY + rowHeight + gap;
        } else {
            // Without navigation, the edit row follows the last toggle row after one gap.
            navY = togglesAreaY + togglesHeight;
            editY = navY + gap;
        }
        doneY = editY + rowHeight + gap + SEPARATOR_SPACE;
        // After a resize the page count may shrink, so the kept page index is pulled back into
        // range.
        buttonsPage = Math.max(0, Math.min(buttonPages - 1, buttonsPage));
    }

    /**
     * Screens shorter than 220 pixels get a compact layout with 18-pixel rows and tighter gaps.
     */
    private int rowHeight() {
        return this.height < 220 ? 18 : 20;
    }

    private int gap() {
        return this.height < 220 ? 6 : GAP;
    }

    private int smallGap() {
        return this.height < 220 ? 4 : SEPARATOR_SPACE;
    }

    /**
     * A user override theme wins and is normalised to trimmed lower case; otherwise the menu
     * config theme is used, and a null value becomes an empty string.
     */
    private String currentThemeId() {
        String override = UserConfig.getInstance().overrideTheme();
        if (override != null) {
            return override.trim().toLowerCase(Locale.ROOT);
        }
        String fromMenu = MenuConfig.getInstance().theme;
        return fromMenu == null ? "" : fromMenu.trim().toLowerCase(Locale.ROOT);
    }

    private Component themeLabel() {
        String id = currentThemeId();
        // Empty, "custom" and "none" are all labelled as the legacy theme instead of being looked
        // up by name.
        if (id.isEmpty() || id.equals("custom") || id.equals("none")) {
            return Component.translatable("skd_menu.settings.theme",
                    Component.translatable("skd_menu.settings.theme.legacy"));
        }
        return Component.translatable("skd_menu.settings.theme", ThemeManager.displayName(id));
    }

    private Component toggleLabel(String key, boolean value) {
        Component state = Component.translatable(value ? "skd_menu.settings.value.on" : "skd_menu.settings.value.off");
        return Component.translatable(key, state);
    }

    /** The pause opacity to show: user override, or the theme default when the override is negative. */
    private float effectivePauseOpacity() {
        UserConfig user = UserConfig.getInstance();
        float value = user.pauseAlpha >= 0f ? user.pauseAlpha : themePauseAlpha();
        // The result is clamped to 0..1, so a stored 1.3 shows as 1 and any negative override
        // falls through to the theme value.
        return Math.max(0f, Math.min(1f, value));
    }

    /** Active theme's pause overlay opacity, falling back to the built-in default. */
    private float themePauseAlpha() {
        ThemeConfig theme = ThemeManager.activeThemeForScreen(this);
        // Uses 0.25 when there is no active theme or it has no background section.
        return theme != null && theme.background != null ? theme.background.pauseAlpha : 0.25f;
    }

    private void cycleTheme() {
        if (themeIds == null || themeIds.isEmpty()) return;
        // Moves to the next theme and wraps to the first, writes it into the live config, and
        // invalidates ThemeManager so later theme lookups use the new choice.
        themeIndex = (themeIndex + 1) % themeIds.size();
        UserConfig.getInstance().theme = themeIds.get(themeIndex);
        ThemeManager.invalidate();
        themeButton.setMessage(themeLabel());
    }

    /**
     * Empty input clears the URL and drops the old texture. Invalid input only sets the failed
     * status and leaves the config alone. A new URL replaces the old one and both cache entries
     * are invalidated. The same URL is invalidated only if it failed earlier, so it is retried.
     * Valid input is then resolved.
     */
    private void applyUrl() {
        if (urlBox == null) return;
        String value = urlBox.getValue() == null ? "" : urlBox.getValue().trim();
        UserConfig user = UserConfig.getInstance();
        statusOverride = null;
        if (value.isEmpty()) {
            String previous = user.backgroundUrl;
            user.backgroundUrl = "";
            TextureResolver.invalidate(previous);
            return;
        }
        if (!TextureResolver.isValidHttpUrl(value)) {
            statusOverride = Component.translatable("skd_menu.settings.status.failed");
            return;
        }
        String previous = user.backgroundUrl;
        if (!value.equals(previous)) {
            user.backgroundUrl = value;
            TextureResolver.invalidate(previous);
            TextureResolver.invalidate(value);
        } else if (TextureResolver.hasFailed(value)) {
            TextureResolver.invalidate(value);
        }
        TextureResolver.resolve(value);
    }

    private void resetUrl() {
        UserConfig user = UserConfig.getInstance();
        // Invalidates the current URL before clearing the field, since afterwards the old value is
        // gone.
        TextureResolver.invalidate(user.backgroundUrl);
        user.backgroundUrl = "";
        statusOverride = null;
        if (urlBox != null) {
            urlBox.setValue("");
        }
    }

    private void done() {
        // Applies whatever is typed first, so an unapplied URL still counts; an invalid one leaves
        // the earlier URL in place, and Done still saves and closes.
        applyUrl();
        UserConfig.save();
        ThemeManager.invalidate();
        // Resolves the effective URL from UserConfig, which may differ from the field just
        // applied.
        String url = UserConfig.getInstance().effectiveBackgroundUrl();
        if (!url.isEmpty()) {
            TextureResolver.resolve(url);
        }
        close();
    }

    /**
     * Writes every snapshot value back into the live config, including the button map copied from
     * originalButtons.
     */
    private void cancel() {
        UserConfig user = UserConfig.getInstance();
        String current = user.backgroundUrl;
        user.theme = originalTheme;
        user.backgroundUrl = originalUrl;
        user.skinAllScreens = originalSkinAllScreens;
        user.backgroundZoom = originalBackgroundZoom;
        user.menuMusic = originalMenuMusic;
        user.pauseAlpha = originalPauseAlpha;
        user.buttons = UserConfig.copyButtonMap(originalButtons);
        // Texture caches are invalidated only when the URL actually changed during this session.
        if (!Objects.equals(current, originalUrl)) {
            TextureResolver.invalidate(current);
            TextureResolver.invalidate(originalUrl);
        }
        ThemeManager.invalidate();
        close();
    }

    private void close() {
        Minecraft.getInstance().setScreen(parent != null ? parent : new TitleScreen());
    }

    @Override
    public void onClose() {
        cancel();
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ThemeConfig theme = ThemeManager.activeThemeForScreen(this);
        if (theme == null) {
            super.extractBackground(graphics, mouseX, mouseY, partialTick);
            return;
        }
        try {
            ThemeRenderer.renderBackground(graphics, this.width, this.height, theme);
            ThemeRenderer.drawPanel(graphics, theme, panelX, panelY, panelWidth, panelHeight);
            graphics.centeredText(font, this.title, this.width / 2, panelY + 8, theme.palette.accentBright());
            graphics.text(font, Component.translatable("skd_menu.settings.background_url"),
                    contentX, urlLabelY, theme.palette.textDim());
            graphics.text(font, statusText(), contentX, statusY, statusColor(theme));
            graphics.text(font, Component.translatable("skd_menu.settings.buttons"),
                    contentX, buttonsHeaderY, theme.palette.textDim());
            if (hasButtonsNav) {
                Component pageLabel = Component.translatable("skd_menu.settings.page",
                        buttonsPage + 1, buttonPages);
                graphics.centeredText(font, pageLabel, this.width / 2,
                        navY + (rowHeight() - 8) / 2, theme.palette.textDim());
            }

            // Places the double separator about halfway through the space above Done: with gap 8
            // and separator 6 it sits 7 pixels above doneY.
            int separatorY = doneY - (gap() + SEPARATOR_SPACE) / 2;
            graphics.fill(contentX, separatorY, contentX + contentWidth, separatorY + 1,
                    0xCC000000 | (theme.palette.accentDeep() & 0xFFFFFF));
            graphics.fill(contentX, separatorY + 1, contentX + contentWidth, separatorY + 2,
                    0x66000000 | (theme.palette.glow() & 0xFFFFFF));
        } catch (Exception e) {
            ThemeManager.logRenderError("SkdSettingsScreen", e);
        }
    }

    /**
     * Checks in order: override, no URL, malformed URL, failed load, loaded, otherwise still
     * loading.
     */
    private Component statusText() {
        if (statusOverride != null) return statusOverride;
        UserConfig user = UserConfig.getInstance();
        String raw = user.backgroundUrl == null ? "" : user.backgroundUrl.trim();
        if (raw.isEmpty()) return Component.translatable("skd_menu.settings.status.none");
        if (!TextureResolver.isValidHttpUrl(raw)) return Component.translatable("skd_menu.settings.status.failed");
        if (TextureResolver.hasFailed(raw)) return Component.translatable("skd_menu.settings.status.failed");
        if (TextureResolver.isResolved(raw)) return Component.translatable("skd_menu.settings.status.ok");
        return Component.translatable("skd_menu.settings.status.loading");
    }

    /**
     * Uses the same order of checks as statusText() so each message has a matching colour: amber
     * for problems, glow when loaded.
     */
    private int statusColor(ThemeConfig theme) {
        if (statusOverride != null) return theme.palette.amber();
        UserConfig user = UserConfig.getInstance();
        String raw = user.backgroundUrl == null ? "" : user.backgroundUrl.trim();
        if (raw.isEmpty()) return theme.palette.textMuted();
        if (!TextureResolver.isValidHttpUrl(raw) || TextureResolver.hasFailed(raw)) return theme.palette.amber();
        if (TextureResolver.isResolved(raw)) return theme.palette.glow();
        return theme.palette.textDim();
    }

    /** Pause-overlay opacity slider. */
    private class PauseOpacitySlider extends AbstractSliderButton {
        private PauseOpacitySlider(int x, int y, int w, int h, double initialValue) {
            super(x, y, w, h, Component.empty(), initialValue);
            // Sets the label once here so it shows before the slider is first moved.
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(pauseOpacityLabel());
        }

        @Override
        protected void applyValue() {
            // Writes into the live config on every move; a value of 0.437 becomes round(8.74) / 20
            // = 0.45.
            UserConfig cfg = UserConfig.getInstance();
            // Snap to 5 % steps.
            cfg.pauseAlpha = Math.round(this.value * 20.0) / 20.0f;
        }

        private Component pauseOpacityLabel() {
            // Uses the same snapping as applyValue(), so the label matches the stored value: 0.437
            // snaps to 0.45 and shows as 45.
            float snapped = Math.round(this.value * 20.0) / 20.0f;
            int percent = Math.round(snapped * 100.0f);
            return Component.translatable("skd_menu.settings.pause_opacity", percent);
        }
    }
}
