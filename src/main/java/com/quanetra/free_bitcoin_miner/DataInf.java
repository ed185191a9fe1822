/*
 * Holds one flat record of values as public fields, most as text and the rest as int or long, with
 * no behaviour beyond two constructors. The empty constructor leaves every String null and every
 * number 0, which suits reflection-based mappers that create an instance first and then set fields
 * by name. The full constructor copies each argument into the field of the same name.
 */
package com.quanetra.free_bitcoin_miner;

public class DataInf {
    /**
     * These are kept as String, so any numeric meaning must be parsed by the reader; nothing here
     * checks or trims them.
     */
    public String
            Bonus, DurRun, DurStr, Ern0, Ern1, Ern2, Ern3, Ern4, Ern5, Ern6, Ern7, Ern8, Ern9, Ern10, Ern11, Ern12,
            Ernc1, Ernc2, Ernc3, MinPay, MinPayXapo, LstPay, NxtPay, PayDur, RegBns, Notf, NotfLog, NotfSet, NotfReq,
            Ver, VerOld, RCHLst, RCLLst, Verg1, Verg2, Verg3, Verg4, Verg5, Verg6;
    /**
     * CurTime and b7 to b12 are long, while b1 to b6 below are int; all stay 0 until assigned.
     */
    public long CurTime, b7, b8, b9, b10, b11, b12	;
    public int b1, b2, b3, b4, b5, b6, Mnt, VldMac,  RCHrte, RCNrte, RCLrte;





    public DataInf() {
    }

    /**
     * Parameter order is not the field declaration order: CurTime comes second, and b1 to b12 sit
     * between NotfReq and Ver. Callers must pass positional arguments in this order. Two String
     * arguments swapped, or an int passed where a long is expected, compile without complaint.
     */
    public DataInf(
            String Bonus,
            long CurTime,
            String DurRun,
            String DurStr,
            String Ern0,
            String Ern1,
            String Ern2,
            String Ern3,
            String Ern4,
            String Ern5,
            String Ern6,
            String Ern7,
            String Ern8,
            String Ern9,
            String Ern10,
            String Ern11,
            String Ern12,
            String Ernc1,
            String Ernc2,
            String Ernc3,
            String MinPay,
            String MinPayXapo,
            String LstPay,
            String NxtPay,
            String PayDur,
            String RegBns,
            String Notf,
            String NotfLog,
            String NotfSet,
            String NotfReq,
            int b1,
            int b2,
            int b3,
            int b4,
            int b5,
            int b6,
            long b7,
            long b8,
            long b9,
            long b10,
            long b11,
            long b12,
            String Ver,
            String VerOld,
            int Mnt,
            int VldMac,
            String RCHLst,
            String RCLLst,
            int RCHrte,
            int RCNrte,
            int RCLrte,
            String Verg1,
            String Verg2,
            String Verg3,
            String Verg4,
            String Verg5,
            String Verg6
            ) {

        // Each assignment copies the reference or value as given, so null Strings and any number
        // are accepted unchanged.
        this.Bonus=Bonus;
        this.CurTime=CurTime;
        this.DurRun=DurRun;
        this.DurStr=DurStr;
        this.Ern0=Ern0;
        this.Ern1=Ern1;
        this.Ern2=Ern2;
        this.Ern3=Ern3;
        this.Ern4=Ern4;
        this.Ern5=Ern5;
        this.Ern6=Ern6;
        this.Ern7=Ern7;
        this.Ern8=Ern8;
        this.Ern9=Ern9;
        this.Ern10=Ern10;
        this.Ern11=Ern11;
        this.Ern12=Ern12;
        this.Ernc1=Ernc1;
        this.Ernc2=Ernc2;
        this.Ernc3=Ernc3;
        this.MinPay=MinPay;
        this.MinPayXapo=MinPayXapo;
        this.LstPay=LstPay;
        this.NxtPay=NxtPay;
        this.PayDur=PayDur;
        this.RegBns=RegBns;
        this.Notf=Notf;
        this.NotfLog=NotfLog;
        this.NotfSet=NotfSet;
        this.NotfReq=NotfReq;
        this.b1=b1;
        this.b2=b2;
        this.b3=b3;
        this.b4=b4;
        this.b5=b5;
        this.b6=b6;
        this.b7=b7;
        this.b8=b8;
        this.b9=b9;
        this.b10=b10;
        this.b11=b11;
        this.b12=b12;
        this.Ver=Ver;
        this.VerOld=VerOld;
        this.Mnt=Mnt;
        this.VldMac=VldMac;
        this.RCHLst=RCHLst;
        this.RCLLst=RCLLst;
        this.RCHrte=RCHrte;
        this.RCNrte=RCNrte;
        this.RCLrte=RCLrte;
        this.Verg1= Verg1;
        this.Verg2= Verg2;
        this.Verg3= Verg3;
        this.Verg4= Verg4;
        this.Verg5= Verg5;
        this.Verg6= Verg6;

    }

}
