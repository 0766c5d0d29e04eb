package com.cylerix.fullonsms;

public final class R {
    public static final class array {
        public static final int city_array=0x7f050002;
        public static final int gender_array=0x7f050001;
        public static final int timeinterval_array=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int checkbox=0x7f020000;
        public static final int checkbox_off_background=0x7f020001;
        public static final int checkbox_off_background_focus_yellow=0x7f020002;
        public static final int checkbox_on_background=0x7f020003;
        public static final int checkbox_on_background_focus_yellow=0x7f020004;
        public static final int home=0x7f020005;
        public static final int homepagelogo=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int icon_contact=0x7f020008;
        public static final int icon_group=0x7f020009;
        public static final int icon_later=0x7f02000a;
        public static final int icon_logout=0x7f02000b;
        public static final int icon_send=0x7f02000c;
        public static final int logo=0x7f02000d;
        public static final int logo_fullonsms=0x7f02000e;
        public static final int m_send=0x7f02000f;
    }
    public static final class id {
        public static final int ImageView01=0x7f070048;
        public static final int SendButton=0x7f070045;
        public static final int addContact=0x7f07004f;
        public static final int addContactBtn=0x7f070014;
        public static final int addGroup=0x7f07004c;
        public static final int backBtn=0x7f070013;
        public static final int buttonLayout=0x7f070027;
        public static final int cancelBtn=0x7f07001a;
        public static final int cellNo=0x7f07001c;
        public static final int citySpinner=0x7f070010;
        public static final int cityTxtView=0x7f07000e;
        public static final int contactId=0x7f070020;
        public static final int contactMenu=0x7f07004e;
        public static final int contactName=0x7f07001b;
        public static final int contactNo=0x7f070025;
        public static final int dateTxt=0x7f07003f;
        public static final int editContactBtn=0x7f070016;
        public static final int editGroupBtn=0x7f070022;
        public static final int emailEditTxt=0x7f07000d;
        public static final int emailTxt=0x7f070019;
        public static final int emailTxtView=0x7f07000c;
        public static final int exitBtn=0x7f070032;
        public static final int genderSpinner=0x7f070008;
        public static final int genderTxtView=0x7f070005;
        public static final int groupMenu=0x7f07004b;
        public static final int groupSpinner=0x7f070011;
        public static final int groupTxt=0x7f070018;
        public static final int groupTxtView=0x7f07000f;
        public static final int grpName=0x7f07001f;
        public static final int grpNameEditTxt=0x7f070023;
        public static final int importContact=0x7f070051;
        public static final int itemCheckBox=0x7f070026;
        public static final int laterMenu=0x7f07004a;
        public static final int linerScroll=0x7f070002;
        public static final int loginButton=0x7f070033;
        public static final int loginRelativeLayout=0x7f070031;
        public static final int logoutMenu=0x7f070052;
        public static final int messageEditText=0x7f07003b;
        public static final int mobileEditTxt=0x7f070009;
        public static final int mobileTxt=0x7f070017;
        public static final int mobileTxtView=0x7f070006;
        public static final int multiautocompletetextview=0x7f070034;
        public static final int nameEditTxt=0x7f07000b;
        public static final int nameTxtView=0x7f07000a;
        public static final int passwordText=0x7f07002f;
        public static final int rememberMeChk=0x7f070030;
        public static final int relativeLayout=0x7f070021;
        public static final int scrollView=0x7f070001;
        public static final int selectAllCheck=0x7f070029;
        public static final int selectDateBt=0x7f070042;
        public static final int sendLaterBt=0x7f070044;
        public static final int sendMenu=0x7f070049;
        public static final int smsSentButton=0x7f070047;
        public static final int smsSentText=0x7f070046;
        public static final int spinner=0x7f070039;
        public static final int timeSpinner=0x7f070043;
        public static final int timeTxt=0x7f070040;
        public static final int toNumbersMultiAutoComplete=0x7f070037;
        public static final int userText=0x7f07002d;
        public static final int viewCheckedIdsButton=0x7f070028;
        public static final int viewContact=0x7f070050;
        public static final int viewGroup=0x7f07004d;
        public static final int widget102=0x7f07003d;
        public static final int widget103=0x7f07003e;
        public static final int widget104=0x7f070041;
        public static final int widget133=0x7f070035;
        public static final int widget134=0x7f070036;
        public static final int widget136=0x7f070038;
        public static final int widget138=0x7f07003a;
        public static final int widget150=0x7f07002b;
        public static final int widget228=0x7f07002a;
        public static final int widget232=0x7f07002c;
        public static final int widget234=0x7f07002e;
        public static final int widget30=0x7f070015;
        public static final int widget31=0x7f070024;
        public static final int widget42=0x7f07001d;
        public static final int widget43=0x7f07001e;
        public static final int widget434=0x7f070012;
        public static final int widget53=0x7f070000;
        public static final int widget54=0x7f070003;
        public static final int widget57=0x7f070004;
        public static final int widget58=0x7f070007;
        public static final int wordCnt=0x7f07003c;
    }
    public static final class layout {
        public static final int addcontact=0x7f030000;
        public static final int contact_dialog=0x7f030001;
        public static final int custom_row_contact=0x7f030002;
        public static final int custom_row_group=0x7f030003;
        public static final int editcontact=0x7f030004;
        public static final int editgroup=0x7f030005;
        public static final int import_item=0x7f030006;
        public static final int importcontact=0x7f030007;
        public static final int list_contact=0x7f030008;
        public static final int list_group=0x7f030009;
        public static final int list_group_contact=0x7f03000a;
        public static final int login=0x7f03000b;
        public static final int main=0x7f03000c;
        public static final int sendgrpsms=0x7f03000d;
        public static final int sendlater=0x7f03000e;
        public static final int sendsms=0x7f03000f;
        public static final int smssent=0x7f030010;
        public static final int splash=0x7f030011;
    }
    public static final class menu {
        public static final int main_menu=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f040001;
        public static final int cityPrompt=0x7f04001a;
        public static final int contact=0x7f040016;
        public static final int contactTitle=0x7f040017;
        public static final int dateLabel=0x7f04000e;
        public static final int error=0x7f04001e;
        public static final int genderPrompt=0x7f040018;
        public static final int group=0x7f040015;
        public static final int groupPrompt=0x7f040019;
        public static final int groupTitle=0x7f04001b;
        public static final int group_prompt=0x7f040009;
        public static final int hello=0x7f040000;
        public static final int importTitle=0x7f04001c;
        public static final int later=0x7f040014;
        public static final int loading=0x7f04001d;
        public static final int messageLabel=0x7f040005;
        public static final int password=0x7f040003;
        public static final int selectDateBt=0x7f04000f;
        public static final int selectTimeBt=0x7f040012;
        public static final int send=0x7f040006;
        public static final int sendGrpMsgBtTxt=0x7f040008;
        public static final int sendLaterBt=0x7f040013;
        public static final int sendSmsLaterTitle=0x7f04000d;
        public static final int sendSmsTitle=0x7f040007;
        public static final int sesExpired=0x7f04001f;
        public static final int smsSentBtText=0x7f04000c;
        public static final int smsSentText=0x7f04000b;
        public static final int smsSentTitle=0x7f04000a;
        public static final int timeLabel=0x7f040010;
        public static final int timePrompt=0x7f040011;
        public static final int toNumbersLabel=0x7f040004;
        public static final int username=0x7f040002;
    }
}
