/*
 * Shows a client-side shop window that lays the shop entries out in a grid of 8 columns with 5
 * visible rows, and scrolls it with the mouse wheel or by dragging a scrollbar. The scroll
 * position lives in scrollOffs, a value from 0 to 1. getStartRow turns it into the first visible
 * row, and both render and mouseClicked use that row, so a click lands on the slot that is drawn
 * under the pointer. Clicking an affordable slot sends BuyItemPayload with the entry's list index;
 * otherwise an action-bar warning is shown. The balance is read from ClientEconomyData on every
 * frame and every click.
 */
package com.example.examplemod.client;

import com.example.examplemod.ShopSavedData;
import com.example.examplemod.network.BuyItemPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/// Главное окно магазина с сеткой предметов (8x5) и полосой прокрутки.
public class ShopScreen extends Screen {
  /**
   * The position of an entry in this list is the index sent in BuyItemPayload.
   */
  private final List<ShopSavedData.ShopEntry> items;
  /// Смещение прокрутки: 0.0f - верх, 1.0f - низ.
  private float scrollOffs = 0.0f;
  /// Флаг перетаскивания бегунка.
  private boolean isScrolling = false;
  /// Координаты верхнего левого угла окна.
  private int leftPos, topPos;
  /// Ширина всего окна, включая сетку.
  private final int imageWidth = 195;
  /// Высота всего окна.
  private final int imageHeight = 136;

  private static final int ITEMS_PER_ROW = 8;
  private static final int VISIBLE_ROWS = 5;

  public ShopScreen(List<ShopSavedData.ShopEntry> items) {
    super(Component.literal("Магазин"));
    this.items = items;
  }

  /// Открывает магазин; общий код зовёт этот метод, не ссылаясь на класс экрана (на сервере его нет).
  public static void open(List<ShopSavedData.ShopEntry> items) {
    Minecraft.getInstance().setScreen(new ShopScreen(items));
  }

  @Override
  protected void init() {
    // Centres the window, e.g. width 427 gives (427 - 195) / 2 = 116.
    this.leftPos = Math.round((this.width - imageWidth) / 2.0f);
    this.topPos = Math.round((this.height - imageHeight) / 2.0f);
  }

  @Override
  public void renderBackground(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
    // Немного затемняем фон игры
    gui.fillGradient(0, 0, this.width, this.height, 0x80101010, 0x80101010);
  }

  @Override
  public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
    int totalRows = getRowCount();
    if (totalRows > VISIBLE_ROWS) {
      // One wheel notch moves exactly one row: with 50 items there are 7 rows, so delta is 0.5,
      // and getStartRow multiplies by 2 hidden rows.
      float delta = (float) (1.0 / (totalRows - VISIBLE_ROWS));
      // Изменяем значение прокрутки в зависимости от скроллинга
      this.scrollOffs = (float) Math.max(0.0f, Math.min(1.0f, this.scrollOffs - (scrollY * delta)));
      return true;
    }
    // When every row fits on screen there is nothing to scroll, so the event goes to the default
    // handling.
    return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
  }

  @Override
  public boolean mouseClicked(double mouseX, double mouseY, int button) {
    if (button == 0) {
      // Зона полоски прокрутки (Scrollbar)
      int scrollbarLeft = leftPos + 175;
      int scrollbarTop = topPos + 18;
      int scrollbarWidth = 12;
      // The hit box uses inclusive edges on all four sides, unlike the slots below.
      int scrollbarHeight = 108; // 5 * 20 + 8
      if (mouseX >= scrollbarLeft && mouseX <= scrollbarLeft + scrollbarWidth
          && mouseY >= scrollbarTop && mouseY <= scrollbarTop + scrollbarHeight) {
        isScrolling = true;
        return true;
      }

      // Перебираем сетку предметов для проверки покупки
      int money = ClientEconomyData.getMoney();
      int startRow = getStartRow();
      // Starts from the same row as render, so the slot numbering matches what is drawn.
      int startIndex = startRow * ITEMS_PER_ROW;

      for (int i = 0; i < VISIBLE_ROWS * ITEMS_PER_ROW; i++) {
        int index = startIndex + i;
        // Entries fill the grid with no gaps, so the first index past the list ends the search.
        if (index >= items.size())
          break;

        int row = i / ITEMS_PER_ROW;
        int col = i % ITEMS_PER_ROW;
        // Slots sit 20 px apart and are 18 px wide, leaving a 2 px gap; column 3, for example,
        // starts at leftPos + 72.
        int slotX = leftPos + 12 + col * 20;
        int slotY = topPos + 18 + row * 20;

        if (mouseX >= slotX && mouseX < slotX + 18 && mouseY >= slotY && mouseY < slotY + 18) {
          ShopSavedData.ShopEntry entry = items.get(index);
          // If the balance is too low, no packet is sent and the message appears above the hotbar
          // (the true flag).
          if (money >= entry.price()) {
            PacketDistributor.sendToServer(new BuyItemPayload(index));
          } else if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.displayClientMessage(Component.literal("§cНедостаточно монет для покупки!"), true);
          }

          // The click counts as handled even when the purchase was refused.
          return true;
        }
      }
    }
    return super.mouseClicked(mouseX, mouseY, button);
  }

  @Override
  public boolean mouseReleased(double mouseX, double mouseY, int button) {
    if (button == 0) {
      // Releasing the left button anywhere ends a drag, even outside the track.
      isScrolling = false;
    }
    return super.mouseReleased(mouseX, mouseY, button);
  }

  @Override
  public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
    if (isScrolling) {
      int scrollbarTop = topPos + 18;
      int scrollbarHeight = 108;
      // Maps the pointer over the 93 px the slider can travel (108 - 15): mouseY = scrollbarTop +
      // 46.5 gives 0.5, and the next line clamps values outside the track.
      this.scrollOffs = (float) ((mouseY - scrollbarTop) / (scrollbarHeight - 15)); // 15 - высота бегунка
      this.scrollOffs = Math.max(0.0f, Math.min(1.0f, this.scrollOffs));
      return true;
    }
    return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
  }

  @Override
  public void render(GuiGraphics gui, int mouseX, int mouseY, float partialTick) {
    // Рендер базовых компонентов (вместе с фоном) — до окна, чтобы фон его не затемнял
    super.render(gui, mouseX, mouseY, partialTick);

    // Фон основного окна
    gui.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF2C2C2C);
    gui.fill(leftPos + 2, topPos + 2, leftPos + imageWidth - 2, topPos + 15, 0xFF1E1E1E); // Верхняя шапка

    // Заголовок магазина
    gui.drawString(this.font, "Магазин", leftPos + 8, topPos + 4, 0xFFFFFF, false);

    // Отрисовка текущего баланса игрока
    int money = ClientEconomyData.getMoney();
    String balanceStr = "Баланс: " + money + " 💰";
    int strWidth = this.font.width(balanceStr);
    // Right-aligns the balance 6 px from the window's right edge, whatever the string width.
    gui.drawString(this.font, balanceStr, leftPos + imageWidth - strWidth - 6, topPos + 4, 0xFFD700, false);

    // Сетка предметов
    int startRow = getStartRow();
    int startIndex = startRow * ITEMS_PER_ROW;

    // Remembers the hovered slot so the tooltip can be drawn last, on top of the grid and the
    // scrollbar.
    int hoveredIndex = -1;

    for (int i = 0; i < VISIBLE_ROWS * ITEMS_PER_ROW; i++) {
      int index = startIndex + i;
      int row = i / ITEMS_PER_ROW;
      int col = i % ITEMS_PER_ROW;
      int slotX = leftPos + 12 + col * 20;
      int slotY = topPos + 18 + row * 20;

      // Рамка слота
      gui.fill(slotX, slotY, slotX + 18, slotY + 18, 0xFF1E1E1E);
      gui.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0xFF3C3C3C);

      // Frames are drawn for all 40 positions, so slots past the end of the list show up empty.
      if (index < items.size()) {
        ShopSavedData.ShopEntry entry = items.get(index);
        boolean canAfford = money >= entry.price();

        // Отрисовка предмета
        gui.renderItem(entry.stack(), slotX + 1, slotY + 1);
        gui.renderItemDecorations(this.font, entry.stack(), slotX + 1, slotY + 1);

        // Красноватый прямоугольник, если цена выше, чем баланс
        if (!canAfford) {
          gui.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, 0x60FF0000); // красный полупрозрачный
        }

        // Проверка наведения мыши
        if (mouseX >= slotX && mouseX < slotX + 18 && mouseY >= slotY && mouseY < slotY + 18) {
          // Hover tint: green over an affordable item, brighter white over the red overlay.
          int highlightColor = canAfford ? 0x4000FF00 : 0x80FFFFFF;
          gui.fill(slotX + 1, slotY + 1, slotX + 17, slotY + 17, highlightColor);
          hoveredIndex = index;
        }
      }
    }

    // Полоса прокрутки (Scrollbar)
    int scrollbarLeft = leftPos + 175;
    int scrollbarTop = topPos + 18;
    gui.fill(scrollbarLeft, scrollbarTop, scrollbarLeft + 12, scrollbarTop + 108, 0xFF151515);

    // Ползунок скроллбара
    int sliderSize = 15;
    // Gives a pixel offset from 0 to 93 down the track.
    int sliderOffset = (int) (scrollOffs * (108 - sliderSize));
    gui.fill(scrollbarLeft + 1, scrollbarTop + sliderOffset, scrollbarLeft + 11,
        scrollbarTop + sliderOffset + sliderSize, 0xFF707070);

    // Отрисовка тултипа при наведении
    if (hoveredIndex != -1) {
      ShopSavedData.ShopEntry entry = items.get(hoveredIndex);
      ItemStack stack = entry.stack();
      boolean canAfford = money >= entry.price();

      // Adds the stack count, the price in green or red, and a buy hint to the item's usual
      // tooltip.
      List<Component> tooltipLines = getTooltipFromItem(this.minecraft, stack);
      // Добавляем информацию о цене
      tooltipLines.add(Component.literal("§7------------------"));
      tooltipLines.add(Component.literal("§7Количество: §f" + stack.getCount()));
      String priceColor = canAfford ? "§a" : "§c";
      tooltipLines.add(Component.literal("§7Цена: " + priceColor + entry.price() + " монет"));
      if (canAfford) {
        tooltipLines.add(Component.literal("§eНажмите, чтобы купить"));
      } else {
        tooltipLines.add(Component.literal("§cНедостаточно средств!"));
      }

      gui.renderComponentTooltip(this.font, tooltipLines, mouseX, mouseY);
    }
  }

  private int getRowCount() {
    // Rounds up to whole rows: 0 items gives 0 rows, 41 items gives 6.
    return (int) Math.ceil(items.size() / (double) ITEMS_PER_ROW);
  }

  private int getStartRow() {
    int totalRows = getRowCount();
    // With 5 rows or fewer this is 0, so the first row stays pinned.
    int maxStartRow = Math.max(0, totalRows - VISIBLE_ROWS);
    // Вычисляем стартовую строку сетки на основе scrollbar
    return (int) (scrollOffs * maxStartRow + 0.5f);
  }

  @Override
  public boolean isPauseScreen() {
    // Returning false keeps a singleplayer world running while the shop is open.
    return false; // Игра не ставится на паузу в магазине!
  }
}
