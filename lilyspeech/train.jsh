// Modèles de mots de LiveTest (5 états émetteurs, une gaussienne) appris sur les .raw/.lab de $REC.
import acousticModels.*;
import java.io.File;
import java.util.Arrays;
import trainer.*;

String rep = System.getenv("REC");
String[] raws = Arrays.stream(new File(rep).list()).filter(n -> n.endsWith(".raw")).sorted().map(n -> rep + "/" + n).toArray(String[]::new);
String[] labs = Arrays.stream(raws).map(r -> r.replace(".raw", ".lab")).toArray(String[]::new);
HMMSet h = new Initializer(7).createHMMs(raws);
for (String mot : "DO RE MI FA SOL LA SI BEMOL DIESE BECARD PAUSE".split(" ")) Initializer.duplicateProto(h, mot);
h.getHMM("proto").setNom("SIL");
for (int i = 0; i < 10; i++) new BaumWelch().bw(h, labs, raws);
h.save("lilyspeech/models.bin");
/exit
