/*
 * Fills the shared text-format table with this app's label styles. initDefaultTextFormat() first
 * lets the base class build its defaults and repoints the existing LOADING_TEXT entry to the app
 * font. It then puts one newly built TextFormat under each label key, covering purchase dialogs,
 * game-point and money transfer, button labels, the game report and the help page. Every format
 * set here uses the same font file, and they differ only in size, colour, alignment and, for the
 * help text, wrapping. A put() under a key the base class already filled replaces that entry.
 */
package com.dalmevia.pixelmall;

import com.velvovan.text.TextFormat;
import com.velvovan.text.TextFormatManager;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class FruitTextFormatManager extends TextFormatManager {

  @Override
  public void initDefaultTextFormat() {
    // This call must come first, because the get() below needs the LOADING_TEXT entry to exist and
    // would fail on a null result otherwise.
    super.initDefaultTextFormat();
    _textFormatHashMap.get("LOADING_TEXT").fontFile = "Futura Medium.ttf";

    // The local variable shares the class's name, but in new TextFormat() the name still means the
    // type, so this compiles.
    TextFormat TextFormat = new TextFormat();
    TextFormat.fontFile = "Futura Medium.ttf";
    TextFormat.alignment = CCLabel.TextAlignment.CENTER;
    TextFormat.fontSize = 24;
    // 0x33 is 51, so this grey matches the ccc3(51, 51, 51) used by later entries.
    TextFormat.color = ccColor3B.ccc3(0x33, 0x33, 0x33);
    _textFormatHashMap.put("mGetGamePtBtnLabelFont", TextFormat);
    
    // A new object is created before each put so the entries stay independent. Reusing the
    // previous object would make both keys share its fields and pick up the later edits.
    TextFormat = new TextFormat();
    TextFormat.fontFile = "Futura Medium.ttf";
    TextFormat.alignment = CCLabel.TextAlignment.CENTER;
    TextFormat.fontSize = 24;
    TextFormat.color = ccColor3B.ccc3(0x33, 0x33, 0x33);
    _textFormatHashMap.put("mGetMoneyBtnLabelFont", TextFormat);

    TextFormat = new TextFormat();
    TextFormat.fontFile = "Futura Medium.ttf";
    TextFormat.alignment = CCLabel.TextAlignment.CENTER;
    TextFormat.fontSize = 28;
    TextFormat.color = ccColor3B.ccc3(0x33, 0x33, 0x33);
    _textFormatHashMap.put("mPurchaseOKBtnLabelFont", TextFormat);
    
    TextFormat purchaseItemNameFont = new TextFormat();
    purchaseItemNameFont.fontFile = "Futura Medium.ttf";
    purchaseItemNameFont.alignment = CCLabel.TextAlignment.CENTER;
    purchaseItemNameFont.fontSize = 24;
    purchaseItemNameFont.color = ccColor3B.ccc3(51, 51, 51);
    _textFormatHashMap.put("mPurchaseItemNameFont", purchaseItemNameFont);
    
    // At size 14, this is the smallest format set here.
    TextFormat purchaseItemDescFont = new TextFormat();
    purchaseItemDescFont.fontFile = "Futura Medium.ttf";
    purchaseItemDescFont.alignment = CCLabel.TextAlignment.CENTER;
    purchaseItemDescFont.fontSize = 14;
    purchaseItemDescFont.color = ccColor3B.ccc3(51, 51, 51);
    _textFormatHashMap.put("mPurchaseItemDescFont", purchaseItemDescFont);   
    
    TextFormat purchaseItemCostFont = new TextFormat();
    purchaseItemCostFont.fontFile = "Futura Medium.ttf";
    purchaseItemCostFont.alignment = CCLabel.TextAlignment.CENTER;
    purchaseItemCostFont.fontSize = 24;
    // Within the purchase entries, only the cost line is white.
    purchaseItemCostFont.color = ccColor3B.ccWHITE;
    _textFormatHashMap.put("mPurchaseItemCostFont", purchaseItemCostFont);   

    TextFormat transferTitleFont = new TextFormat();
    transferTitleFont.fontFile = "Futura Medium.ttf";
    transferTitleFont.alignment = CCLabel.TextAlignment.CENTER;
    transferTitleFont.fontSize = 18;
    transferTitleFont.color = ccColor3B.ccc3(51, 51, 51);
    _textFormatHashMap.put("mTransferTitleFont", transferTitleFont);
    
    TextFormat existingGamePtFont = new TextFormat();
    existingGamePtFont.fontFile = "Futura Medium.ttf";
    existingGamePtFont.alignment = CCLabel.TextAlignment.CENTER;
    existingGamePtFont.fontSize = 25;
    // The two balance formats share size 25 and differ only in colour.
    existingGamePtFont.color = ccColor3B.ccc3(0x05, 0xd1, 0xff);
    _textFormatHashMap.put("mExistingGamePtFont", existingGamePtFont);
    
    TextFormat existingMoneyFont = new TextFormat();
    existingMoneyFont.fontFile = "Futura Medium.ttf";
    existingMoneyFont.alignment = CCLabel.TextAlignment.CENTER;
    existingMoneyFont.fontSize = 25;
    existingMoneyFont.color = ccColor3B.ccc3(244, 223, 42);
    _textFormatHashMap.put("mExistingMoneyFont", existingMoneyFont);
    
    TextFormat gamePtInputFont = new TextFormat();
    gamePtInputFont.fontFile = "Futura Medium.ttf";
    gamePtInputFont.alignment = CCLabel.TextAlignment.CENTER;
    gamePtInputFont.fontSize = 20;
    gamePtInputFont.color = ccColor3B.ccc3(51, 51, 51);
    // The input and output amount formats share one style: size 20, grey and centred.
    _textFormatHashMap.put("mInputGamePtFont", gamePtInputFont);
    
    TextFormat moneyOutFont = new TextFormat();
    moneyOutFont.fontFile = "Futura Medium.ttf";
    moneyOutFont.alignment = CCLabel.TextAlignment.CENTER;
    moneyOutFont.fontSize = 20;
    moneyOutFont.color = ccColor3B.ccc3(51, 51, 51);
    _textFormatHashMap.put("mOutputMoneyFont", moneyOutFont);
    
    TextFormat transferOKBtn = new TextFormat();
    transferOKBtn.fontFile = "Futura Medium.ttf";
    transferOKBtn.alignment = CCLabel.TextAlignment.CENTER;
    transferOKBtn.fontSize = 24;
    transferOKBtn.color = ccColor3B.ccc3(0x33, 0x33, 0x33);
    _textFormatHashMap.put("mTransferOKBtnLabelFont", transferOKBtn);
    
    TextFormat transferCancelBtn = new TextFormat();
    transferCancelBtn.fontFile = "Futura Medium.ttf";
    transferCancelBtn.alignment = CCLabel.TextAlignment.CENTER;
    transferCancelBtn.fontSize = 24;
    transferCancelBtn.color = ccColor3B.ccc3(0x33, 0x33, 0x33);
    _textFormatHashMap.put("mTransferCancelBtnLabelFont", transferCancelBtn);
    
    // A variant of mGetGamePtBtnLabelFont at size 22 instead of 24, kept under its own key.
    TextFormat getGamePtBtnTransfer = new TextFormat();
    getGamePtBtnTransfer.fontFile = "Futura Medium.ttf";
    getGamePtBtnTransfer.alignment = CCLabel.TextAlignment.CENTER;
    getGamePtBtnTransfer.fontSize = 22;
    getGamePtBtnTransfer.color = ccColor3B.ccc3(51, 51, 51);
    _textFormatHashMap.put("mGetGamePtBtnLabelFont_Transfer", getGamePtBtnTransfer);

    // A second lowercase local starts here and follows the same rule: a new instance before each
    // put.
    TextFormat textFormat = new TextFormat();
    textFormat.fontFile = "Futura Medium.ttf";
    textFormat.alignment = CCLabel.TextAlignment.CENTER;
    textFormat.fontSize = 24;
    textFormat.color = ccColor3B.ccc3(0x33, 0x33, 0x33);
    _textFormatHashMap.put("_buttonLabelFont", textFormat);

    textFormat = new TextFormat();
    textFormat.fontFile = "Futura Medium.ttf";
    textFormat.alignment = CCLabel.TextAlignment.CENTER;
    textFormat.fontSize = 24;
    textFormat.color = ccColor3B.ccc3(0x33, 0x33, 0x33);
    _textFormatHashMap.put("_earnPPLabelFont", textFormat);

    textFormat = new TextFormat();
    textFormat.fontFile = "Futura Medium.ttf";
    textFormat.alignment = CCLabel.TextAlignment.CENTER;
    textFormat.fontSize = 18;
    // Same colour as mExistingGamePtFont, but at size 18.
    textFormat.color = ccColor3B.ccc3(0x05, 0xd1, 0xff);
    _textFormatHashMap.put("_ppLabelFont", textFormat);

    textFormat = new TextFormat();
    textFormat.fontFile = "Futura Medium.ttf";
    textFormat.alignment = CCLabel.TextAlignment.CENTER;
    textFormat.fontSize = 24;
    textFormat.color = ccColor3B.ccc3(0x33, 0x33, 0x33);
    _textFormatHashMap.put("mInAppTitleLabelFont", textFormat);

    // GameReport
    TextFormat reportTitles = new TextFormat();
    reportTitles.fontFile = "Futura Medium.ttf";
    reportTitles.alignment = CCLabel.TextAlignment.LEFT;
    reportTitles.fontSize = 15;
    reportTitles.color = ccColor3B.ccc3(0x33, 0x33, 0x33);
    _textFormatHashMap.put("mReportTitles", reportTitles);

    TextFormat reportNumbers = new TextFormat();
    reportNumbers.fontFile = "Futura Medium.ttf";
    reportNumbers.alignment = CCLabel.TextAlignment.LEFT;
    reportNumbers.fontSize = 20;
    reportNumbers.color = ccColor3B.ccWHITE;
    _textFormatHashMap.put("mReportNumbers", reportNumbers);

    TextFormat okButtonLabelFont = new TextFormat();
    okButtonLabelFont.fontFile = "Futura Medium.ttf";
    okButtonLabelFont.alignment = CCLabel.TextAlignment.CENTER;
    okButtonLabelFont.fontSize = 26;
    okButtonLabelFont.color = ccColor3B.ccWHITE;
    // Lookups need this exact key string.
    _textFormatHashMap.put("mOKButtonLabelPath", okButtonLabelFont);
    
    TextFormat helpPageDesc = new TextFormat();
    helpPageDesc.fontFile = "Futura Medium.ttf";
    // This is the only format here with a set width (314) and word wrap, and no other entry sets
    // dimensions.
    helpPageDesc.dimensions = CGSize.make(314, 0);
    helpPageDesc.alignment = CCLabel.TextAlignment.LEFT;  
    helpPageDesc.fontSize = 18;
    helpPageDesc.color = ccColor3B.ccWHITE;
    helpPageDesc.wordWrap = true;
    _textFormatHashMap.put("mHelpPageDesc", helpPageDesc);
    
    TextFormat languageBtnLabel = new TextFormat();
    languageBtnLabel.fontFile = "Futura Medium.ttf";
    languageBtnLabel.alignment = CCLabel.TextAlignment.CENTER;
    languageBtnLabel.fontSize = 20;
    languageBtnLabel.color = ccColor3B.ccWHITE;
    // Like every other put here, this replaces any base-class format already stored under the same
    // key.
    _textFormatHashMap.put("mLanguageButtonLabel", languageBtnLabel);
  }
}
