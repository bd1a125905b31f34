import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AssetLoader
  extends Canvas
  implements Runnable
{
  private static final int[][] selectTable;
  private static Image titleImage2;
  private static Image logoImage;
  private static Image backdropImage;
  private static Image frameImage;
  private static Image goalImage2;
  private static Image cursorImage;
  private static Image iconFive;
  private static Image iconCoin;
  private static int paletteLength;
  private static int menuState;
  private static int bannerY;
  private static final String[] menuLabels;
  private static short[] shortBuffer;
  private static short[][] spriteTable;
  public static final int[] keyState;
  public static Graphics graphics;
  private static Image frameImage2;
  private static Image badgeImage;
  public static Image goalImage;
  public static Image[] buttonImages;
  private static Image buttonImage;
  private static Image fillImage;
  private static InputStream resourceStream;
  public static byte[] dataBuffer;
  private static short unlockMask;
  private static int[][] cameraPositions;
  public static int controlMode;
  private static int difficulty;
  private static int awayScore;
  private static boolean flagOk;
  private static int[] menuLayout;
  public static String[] textTable;
  private static Sprite currentTeam;
  private static byte[] charIndexMap;
  public static int fontHeight;
  private static boolean extendedMode;
  private static boolean blockDone;
  public static int screenId;
  public static short screenMode;
  private static int chapter;
  private static String[] teamNames;
  private static int[] nodeData;
  public static int currentTeam2;
  public static int[][] itemStats;
  private static String[] hintLines;
  public static byte[] cardCodes;
  public static byte[] cardTypes;
  public static byte[] glyphData;
  private static int[][] frameCache;
  private static int menuResult;
  private static int delayTicks3;
  private static int animPhase;
  private static int textWidth;
  public static int nextState;
  public static int pendingScreen;
  public static MenuItem[] slots;
  public static int frameTick;
  public static int flags2;
  
  public static final void drawSoftKeys()
  {
    if (flags2 != 0)
    {
      if (nextState != -1)
      {
        graphics.drawImage(fillImage, 640, 360, 40);
        drawText(textTable[nextState], 620, 353, 40);
      }
      if (pendingScreen != -1)
      {
        // Transform 2 mirrors the fill image for the left key. A key value of -1 hides that key.
        graphics.drawRegion(fillImage, 0, 0, 120, 24, 2, 0, 360, 36);
        drawText(textTable[pendingScreen], 20, 353, 36);
      }
    }
  }
  
  private static void handleSoftKeys()
  {
    if ((pendingScreen != -1) && ((keyState[4] & 0x1030) != 0))
    {
      menuResult = 0;
      GameMidlet.softKeyPressed(0, false);
    }
    if ((nextState != -1) && ((keyState[4] & 0x40) != 0))
    {
      menuResult = 1;
      if (nextState == 3) {
        GameMidlet.softKeyPressed(1, false);
      }
    }
  }
  
  private static final int keyGroup(int keys)
  {
    // Bits are tested in priority order. Bit 0 and no bits both return 0.
    if ((keys & 0x1) != 0) {
      return 0;
    }
    if ((keys & 0x6) != 0) {
      return 1;
    }
    if ((keys & 0x38) != 0) {
      return 2;
    }
    if ((keys & 0xC0) != 0) {
      return 3;
    }
    return 0;
  }
  
  public static final void swapSlots(int first, int second)
  {
    MenuItem item = slots[first];
    // Each item's index is set to its new position. item is saved first because slots[first] is
    // overwritten.
    item.index = second;
    slots[second].index = first;
    slots[first] = slots[second];
    slots[second] = item;
  }
  
  private static final void loadButtonImage(int offset, int length, int phaseIfUnlocked, int phaseIfLocked, boolean unlock)
  {
    buttonImage = loadImage(offset, length);
    if (unlock)
    {
      animPhase = phaseIfUnlocked;
      return;
    }
    animPhase = phaseIfLocked;
  }
  
  private static final void loadControlImage(boolean unlock)
  {
    int mask = 0;
    openResource("/k");
    // This path leaves mask at 0, so it never sets an unlock bit.
    if ((screenMode == 1024) && (blockDone))
    {
      if (!extendedMode) {
        buttonImage = loadImage(29316, 2315);
      }
    }
    else {
      switch (controlMode)
      {
      case 0: 
        if (screenMode == 256)
        {
          loadButtonImage(7535, 1731, 69, 262, unlock);
          mask = 256;
          break;
        }
        loadButtonImage(25485, 1652, 71, 366, unlock);
        mask = 16384;
        break;
      case 1: 
        if (screenMode == 256)
        {
          loadButtonImage(5595, 1940, 64, 257, unlock);
          mask = 512;
          break;
        }
        loadButtonImage(27137, 2179, 70, 364, unlock);
        mask = 0x8000;
        break;
      case 2: 
        loadButtonImage(16451, 1256, 63, 95, unlock);
        mask = 1;
        break;
      case 3: 
        loadButtonImage(17707, 1478, 62, 94, unlock);
        mask = 2;
        break;
      case 4: 
        loadButtonImage(13355, 1282, 72, 439, unlock);
        mask = 64;
        break;
      case 5: 
        loadButtonImage(14637, 1814, 73, 440, unlock);
        mask = 128;
        break;
      case 6: 
      case 7: 
      case 8: 
      case 9: 
        int slot = controlMode - 6;
        if (screenMode == 512)
        {
          loadButtonImage(19185, 1835, slot + 58, slot + 89, unlock);
          // Masks are disjoint bits: 1, 2, 4..32, 64, 128, 256, 512, 1024..8192, 0x4000 and
          // 0x8000. Bit 0x8000 turns the short unlockMask negative.
          mask = 4 << slot;
          break;
        }
        if (controlMode == 6) {
          loadButtonImage(11041, 2314, slot + 65, slot + 258, unlock);
        } else {
          loadButtonImage(9266, 1775, slot + 65, slot + 258, unlock);
        }
        mask = 1024 << slot;
        break;
      default: 
        break;
      }
    }
    if (unlock) {
      unlockMask |= mask;
    }
    releaseData();
  }
  
  private static final void setModePhase()
  {
    switch (screenMode)
    {
    case 256: 
      animPhase = 147;
      return;
    case 512: 
      animPhase = 146;
      return;
    case 1024: 
      animPhase = 148;
      return;
    case 2048: 
      animPhase = 149;
      return;
    default: 
      animPhase = 278;
      return;
    }
  }
  
  private static final void copyNode(int targetSlot, int sourceIndex)
  {
    itemStats[targetSlot] = new int[5];
    for (int i = 0; i < 5; i++) {
      itemStats[targetSlot][i] = nodeData[(sourceIndex * 5 + i)];
    }
    hintLines[(targetSlot << 1)] = teamNames[(sourceIndex << 1)];
    hintLines[((targetSlot << 1) + 1)] = teamNames[((sourceIndex << 1) + 1)];
    buildNodeImage(targetSlot);
  }
  
  private static void buildNodeImage(int node)
  {
    if (buttonImages == null) {
      // Only nodes 0 and 1 fit.
      buttonImages = new Image[2];
    }
    buttonImages[node] = createBorderedImage(badgeImage, itemStats[node][1], 21, 14, 12);
  }
  
  public static final Image createBorderedImage(Image src, int row, int w, int h, int rowHeight)
  {
    Image img = Image.createImage(w, h);
    Graphics g = img.getGraphics();
    // The source is a vertical strip. Shifting it up by row*rowHeight puts that row at (1,1),
    // inside a 1 px grey (0x777777) border.
    g.drawImage(src, 1, 1 + row * -rowHeight, 20);
    g.setColor(7829367);
    g.drawRect(0, 0, w - 1, h - 1);
    return img;
  }
  
  public static final void loadResources2()
  {
    openResource("/r");
    loadPrimaryData(0, 808);
    closeStream();
    
    int dataPos = 0;
    byte glyphCount = 0;
    cardTypes = new byte[20];
    cardCodes = new byte[30];
    
    // each entry: three code bytes, then its glyph count
    for (int i = 0; i < 10; i++)
    {
      cardCodes[i * 3] = dataBuffer[(dataPos++)];
      cardCodes[(i * 3 + 1)] = dataBuffer[(dataPos++)];
      cardCodes[(i * 3 + 2)] = dataBuffer[(dataPos++)];
      cardTypes[i] = dataBuffer[(dataPos++)];
      // cardTypes[0..9] holds each entry's glyph count and cardTypes[10..19] its first glyph
      // index. A running total above 127 wraps negative, because glyphCount is a byte.
      cardTypes[(i + 10)] = glyphCount;
      glyphCount += cardTypes[i];
    }
    
    // The block read is 808 bytes, and the header takes 40 of them. That leaves room for at most
    // (808-40)/32 = 24 glyphs of 32 bytes.
    glyphData = new byte[glyphCount * 32];
    for (int i = 0; i < glyphData.length; i++) {
      glyphData[i] = dataBuffer[(dataPos++)];
    }
    releaseData();
  }
  
  public static final int decodeWidth(int code)
  {
    if ((code & 0x1000) != 0) {
      // Bit 12 selects the layout. When set, bits 8-11 pick the entry and bits 6-7 the offset;
      // otherwise bits 2-5 and bits 0-1. For example, 0x16 gives cardTypes[15] + 2, a glyph index
      // rather than a pixel width.
      return cardTypes[(10 + ((code >> 8) & 0xF))] + ((code >> 6) & 0x3);
    }
    return cardTypes[(10 + ((code >> 2) & 0xF))] + (code & 0x3);
  }
  
  private static final int[] buildCurve(int cardIndex)
  {
    // This holds 3 leading ints and then 10 triples.
    int[] vertices = new int[33];
    int width = decodeWidth(itemStats[cardIndex][2]);
    int glyphPos = width * 32;
    int i = 0;
    vertices[(i++)] = -42;
    vertices[(i++)] = 0;
    vertices[(i++)] = 1;
    for (int p = 1; p < 11; p++)
    {
      // Each value is scaled by 47/128, rounded to nearest; a byte of 64 gives 24, and the next by
      // 27/128, giving 14. The third byte must be 0..31 for the shift. Only 30 of the glyph's 32
      // bytes are read.
      vertices[(i++)] = (47 * glyphData[(glyphPos++)] + 64 >> 7);
      vertices[(i++)] = (27 * glyphData[(glyphPos++)] + 64 >> 7);
      vertices[(i++)] = (1 << glyphData[(glyphPos++)]);
    }
    return vertices;
  }
  
  private static final void layoutLine(int section, int textIndex, int y, int containerHeight, int extraLines, boolean flag)
  {
    // Each section uses 7 ints: text index, x, y, anchor, block height, band top+1, and band
    // height-1. Despite the names, textWidth and containerHeight are heights.
    int rowStart = section * 7;
    
    menuLayout[(rowStart + 0)] = textIndex;
    menuLayout[(rowStart + 4)] = measureText(textTable[textIndex]);
    menuLayout[(rowStart + 5)] = (y + 1);
    int justify;
    int textX;
    if ((textIndex != 232) && (textIndex != 236))
    {
      justify = 1;
      textX = 320;
    }
    else
    {
      justify = 4;
      textX = 10;
    }
    // Blocks taller than the band start at its top and scroll. Blocks that fit are centred in the
    // band (the whole band unless flag shrinks it to the block plus 10 px). Extra lines add their
    // heights plus an 8 px gap.
    if (extraLines > 1)
    {
      menuLayout[(rowStart + 1)] = textX;
      for (int i = 1; i < extraLines; i++) {
        menuLayout[(rowStart + 4)] += measureText(textTable[(textIndex + i)]) + 8;
      }
      if (menuLayout[(rowStart + 4)] > containerHeight)
      {
        textWidth = containerHeight;
        menuLayout[(rowStart + 2)] = (menuLayout[(rowStart + 5)] + 1);
      }
      else
      {
        if (flag) {
          textWidth = (menuLayout[(rowStart + 4)] + 10);
        } else {
          textWidth = containerHeight;
        }
        menuLayout[(rowStart + 2)] =
          (menuLayout[(rowStart + 5)] +
          (textWidth - menuLayout[(rowStart + 4)] >> 1));
      }
      menuLayout[(rowStart + 3)] = (0x10 | justify);
    }
    else
    {
      menuLayout[(rowStart + 1)] = textX;
      if (menuLayout[(rowStart + 4)] > containerHeight)
      {
        textWidth = containerHeight;
        menuLayout[(rowStart + 2)] = (menuLayout[(rowStart + 5)] + 1);
        menuLayout[(rowStart + 3)] = 17;
      }
      else
      {
        if (flag) {
          textWidth = (menuLayout[(rowStart + 4)] + 10);
        } else {
          textWidth = containerHeight;
        }
        menuLayout[(rowStart + 2)] = (y + (textWidth >> 1));
        menuLayout[(rowStart + 3)] = (0x2 | justify);
      }
    }
    menuLayout[(rowStart + 6)] = (textWidth - 1);
    // There is a 40-frame pause before scrolling starts. The counter is shared by all sections.
    delayTicks3 = 40;
  }
  
  private static final void advanceScroll(int section)
  {
    int rowStart = section * 7;
    if (menuLayout[(rowStart + 4)] > menuLayout[(rowStart + 6)]) {
      if (delayTicks3 == 0)
      {
        int y = menuLayout[(rowStart + 2)];
        // The block moves up one pixel every second frame. Once its bottom passes the band top, it
        // wraps to the band bottom.
        if (frameTick % 2 == 0) {
          y--;
        }
        if (y + menuLayout[(rowStart + 4)] <
          menuLayout[(rowStart + 5)] + 1) {
          y = menuLayout[(rowStart + 5)] + menuLayout[(rowStart + 6)];
        }
        menuLayout[(rowStart + 2)] = y;
      }
      else
      {
        delayTicks3 -= 1;
      }
    }
  }
  
  private static final void loadCurves()
  {
    assignMarking();
    frameCache[0] = buildCurve(0);
    frameCache[1] = buildCurve(1);
    System.gc();
  }
  
  private static final void updateCursorImage()
  {
    AssetLoader.openResource("/k");
    // The chapter number doubles as a bit index into unlockMask. A locked chapter gets the
    // fallback image.
    if ((unlockMask & 1 << chapter) != 0) {
      buttonImage = loadImage(cameraPositions[chapter][0],
        cameraPositions[chapter][1]);
    } else {
      buttonImage = loadImage(31631, 254);
    }
    AssetLoader.releaseData();
  }
  
  public static final boolean canProceed(boolean flagMode)
  {
    if (8 == screenMode) {
      if (flagMode)
      {
        // The result only counts when currentTeam2 matches the low two bits of
        // GameState.delayTicks.
        if (currentTeam2 == (GameState.delayTicks & 0x3)) {
          switch (awayScore)
          {
          case 1: 
          case 2: 
          case 3: 
            // awayScore 1..3 needs scores[0] of at least awayScore+1, so 2 needs 3. Case 4 needs a
            // lead of at least 3.
            flagOk = (awayScore - 1 + 2 <= GameState.scores[0]);
            break;
          case 4: 
            flagOk = (3 <= GameState.scores[0] - GameState.scores[1]);
            break;
          default: 
            flagOk = true;
          }
        } else {
          flagOk = false;
        }
        changeState(85);
        return true;
      }
      if (difficulty < GameState.difficulty)
      {
        flagOk = false;
        changeState(85);
        return true;
      }
    }
    return false;
  }
  
  private static final void buildInverseMap(byte[] buffer, int offset, int size)
  {
    loadPrimaryData(offset, size);
    for (int i = 0; i < buffer.length; i++) {
      buffer[i] = -1;
    }
    // A duplicate byte keeps its last position. Positions above 127 are stored negative, and
    // position 255 reads as -1, the same as absent.
    for (int i = 0; i < size; i++) {
      buffer[(dataBuffer[i] & 0xFF)] = (byte)i;
    }
  }
  
  public static final void setFont(Sprite sprite, byte[] mapping)
  {
    currentTeam = sprite;
    charIndexMap = mapping;
    fontHeight = sprite.getSrcYAt(0, 0);
  }
  
  public static final int charWidth(char ch)
  {
    return currentTeam.getSrcXAt(0, charIndexMap[ch]);
  }
  
  public static final int stringWidth(String str)
  {
    int width = 0;
    if (str == null) {
      return 0;
    }
    int len = str.length();
    if (len == 0) {
      return 0;
    }
    char[] chars = new char[len];
    str.getChars(0, len, chars, 0);
    for (int i = len; i-- > 0;)
    {
      char ch = chars[i];
      // on these screens digits and key symbols are drawn as fixed-width icons
      if ((screenId == 22) || ((screenId == 63) && (screenMode == 2)))
      {
        if ((chars[i] == '1') || (chars[i] == '2') ||
          (chars[i] == '3') || (chars[i] == '4') || (chars[i] == '6') ||
          (chars[i] == '7') || (chars[i] == '8') || (chars[i] == '9') ||
          (chars[i] == '0') || (chars[i] == '*') || (chars[i] == '@') ||
          (chars[i] == '#') || (chars[i] == '5') || (chars[i] == '%'))
        {
          if (chars[i] == '1') {
            width += 21;
          } else if (chars[i] == '2') {
            width += 21;
          } else if (chars[i] == '3') {
            width += 21;
          } else if (chars[i] == '4') {
            width += 21;
          } else if (chars[i] == '6') {
            width += 21;
          } else if (chars[i] == '7') {
            width += 21;
          } else if (chars[i] == '8') {
            width += 21;
          } else if (chars[i] == '9') {
            width += 21;
          } else if (chars[i] == '0') {
            width += 21;
          } else if (chars[i] == '*') {
            width += 21;
          } else if (chars[i] == '@') {
            width += 21;
          } else if (chars[i] == '#') {
            width += 21;
          } else if (chars[i] == '5') {
            width += 21;
          } else if (chars[i] == '%') {
            width += 21;
          }
        }
        else {
          width += ((ch == ' ') || (ch == '|') ? 7 :
            currentTeam.getSrcXAt(0,
            charIndexMap[ch] == -1 ? charIndexMap[90] :
            charIndexMap[ch]));
        }
      }
      else {
        width += ((ch == ' ') || (ch == '|') ? 7 :
          currentTeam.getSrcXAt(0,
          charIndexMap[ch] == -1 ? charIndexMap[90] :
          charIndexMap[ch]));
      }
    }
    // Adjacent glyphs overlap by one pixel, so len-1 is taken off. Glyph widths 6 and 5 give 10.
    return width - (len - 1);
  }
  
  private static final String[] loadStrings(char prefix, int count)
  {
    String[] strings = new String[count];
    DataInputStream in = new DataInputStream(
      GameMidlet.canvas.getClass().
      getResourceAsStream(new StringBuffer().append('/').append(String.valueOf(prefix)).toString()));
    for (int i = 0; i < count; i++) {
      try
      {
        strings[i] = in.readUTF();
      }
      catch (Throwable t)
      {
        // Any read failure returns null, and the images below are then not loaded.
        return null;
      }
    }
    openResource("/0");
    titleImage2 = loadImage(188443, 140);
    logoImage = loadImage(188583, 141);
    backdropImage = loadImage(188865, 302);
    frameImage = loadImage(189167, 224);
    goalImage2 = loadImage(189391, 265);
    cursorImage = loadImage(189656, 165);
    iconFive = loadImage(189821, 240);
    iconCoin = loadImage(190061, 216);
    releaseData();
    return strings;
  }
  
  // Returns the number of '|'-separated lines in the string.
  private static final int countSeparators(String str, char sep)
  {
    int pos = 0;
    int count = 0;
    do
    {
      pos = str.indexOf(124, pos);
      count++;
      if (pos != -1) {
        // Returns 1 for an empty string or one with no '|', and a trailing '|' counts one more,
        // empty line. The search is for '|' (124) whatever sep is passed.
        pos++;
      }
    } while (pos != -1);
    return count;
  }
  
  public static final int measureText(String text)
  {
    // Lines are fontHeight apart plus a 4 px gap, with no gap after the last line. For example, 3
    // lines with fontHeight 12 give 3*16-4 = 44.
    return countSeparators(text, '|') * (fontHeight + 4) - 4;
  }
  
  private static final String wrapText(StringBuffer buf, int maxWidth)
  {
    int len = buf.length();
    int lineStart = 0;
    int breakPos = len;
    // The width limit here is a fixed 622 px, not maxWidth. The break goes at the last space seen,
    // so an over-wide run needs a space before it; index 0 is never checked as a break.
    for (int i = 1; len != i; i++)
    {
      if (' ' == buf.charAt(i)) {
        breakPos = i;
      }
      if (622 < stringWidth(buf.toString().substring(lineStart, i + 1)))
      {
        buf.setCharAt(breakPos, '|');
        lineStart = breakPos + 1;
      }
    }
    return buf.toString();
  }
  
  private static final void drawItem(int section)
  {
    int rowStart = section * 7;
    drawWrappedText(textTable[menuLayout[(rowStart + 0)]], '|',
      menuLayout[(rowStart + 1)], menuLayout[(rowStart + 2)],
      menuLayout[(rowStart + 3)], section);
  }
  
  public static final void drawWrappedText(String str, char sep, int x, int y, int anchor, int section)
  {
    int lines = countSeparators(str, '|');
    int len = str.length();
    int i = 0;
    if ((anchor & 0x42) != 0) {
      // 0x42 is VCENTER|BASELINE, which centres the whole block on y; BOTTOM (0x20) lifts it by
      // its full height. Each line is then drawn TOP-anchored, because drawAnchor clears TOP,
      // BOTTOM and VCENTER.
      y -= (lines * fontHeight + (lines - 1 << 2) >> 1);
    } else if ((anchor & 0x20) != 0) {
      y -= (lines * fontHeight + (lines - 1 << 2));
    }
    int drawAnchor = anchor ^ anchor & 0x32;
    int clipY = 0;
    int clipH = 360;
    // When a section is given, drawing is clipped to that section's band. Lines wholly above the
    // band are skipped, and the loop stops once y passes its bottom.
    if (section != -1)
    {
      int rowStart = section * 7;
      clipY = menuLayout[(rowStart + 5)];
      clipH = menuLayout[(rowStart + 6)];
    }
    graphics.setClip(0, clipY, 640, clipH);
    while ((i < len) && (y < clipY + clipH))
    {
      int pos = str.indexOf(124, i);
      if (pos == -1) {
        pos = len;
      }
      String line = str.substring(i, pos);
      if (y + fontHeight >= clipY) {
        drawText(line, x, y, 0x10 | drawAnchor);
      }
      i = pos + 1;
      y += fontHeight + 4;
    }
    // The full 640x360 clip is restored so later drawing is not cut to the band.
    graphics.setClip(0, 0, 640, 360);
  }
}
